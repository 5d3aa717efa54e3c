package com.obsalio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.obsalio.api.R;

public class DashedLine extends View {

	private Paint paint;

	private Path path;

	private PathEffect pathEffect;

	private String text;

	private int lineColor;

	public DashedLine(Context context) {
		this(context, null);
	}

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.dashedline);

		text = typedArray.getString(R.styleable.dashedline_line_text);
		lineColor = typedArray.getColor(R.styleable.dashedline_line_color, 0xff000000);

		paint = new Paint();
		path = new Path();

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		paint.setAntiAlias(true);

		pathEffect = new DashPathEffect(new float[] { 6, 6, 6, 6 }, 1);

		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		if ("vertical".equals(text)) {
			path.moveTo(getWidth() / 2f, 0);
			path.lineTo(getWidth() / 2f, 1f * getHeight());
		} else {
			path.moveTo(0, getHeight() / 2f);
			path.lineTo(getWidth(), getHeight() / 2f);
		}

		paint.setPathEffect(pathEffect);
		canvas.drawPath(path, paint);
	}

}
