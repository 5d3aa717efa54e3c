package com.obsalio.widget.wheel;

/**
 * The whole numbers from a minimum to a maximum (both included) as items of a {@link WheelView}.
 */
public class NumericWheelAdapter {

    private final int mMinValue;
    private final int mMaxValue;
    private final String mFormat;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * @param format a {@link String#format(String, Object...)} pattern for the value, e.g. "%02d"
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
    }

    int getItemsCount() {
        return mMaxValue - mMinValue + 1;
    }

    String getItem(int index) {
        int value = mMinValue + index;
        return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
    }
}
