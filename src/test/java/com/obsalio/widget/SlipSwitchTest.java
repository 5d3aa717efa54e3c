/*
 * Drives SlipSwitch.onTouch directly with built MotionEvents and reads its private "checked" and
 * "switchWidth" fields by reflection. The listener set in setUp records each state the switch
 * reports, so the tests can check both the flip and the number of reports.
 */
package com.obsalio.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obsalio.api.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlipSwitchTest {

    private SlipSwitch sw;
    private final List<Boolean> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        R.init(context);
        sw = new SlipSwitch(context, null);
        // Each report adds the new checked state to heard.
        sw.setOnSwitchListener((view, checked) -> heard.add(checked));
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Events go straight to the switch's OnTouchListener method with y 1, not through
        // dispatchTouchEvent.
        sw.onTouch(sw, MotionEvent.obtain(now, now, action, x, 1, 0));
    }

    private Object field(String name) throws Exception {
        Field field = SlipSwitch.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(sw);
    }

    @Test
    public void holdAndReleaseOnTheOtherHalfFlipsAndTellsTheNewState() throws Exception {
        // The track width is read from the private field, so the release can land on the far half.
        int width = (Integer) field("switchWidth");
        touch(MotionEvent.ACTION_DOWN, 1);
        // A 350 ms wait between down and up makes the gesture a hold. Down at x 1 and up at width
        // - 1 are on opposite halves.
        Thread.sleep(350);
        touch(MotionEvent.ACTION_UP, width - 1);
        // The listener hears once, with the new state true.
        assertEquals(Arrays.asList(true), heard);
        assertEquals(true, field("checked"));
    }

    @Test
    public void cancelRightAfterDownChangesNothing() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 1);
        // A cancel leaves checked false and tells the listener nothing.
        touch(MotionEvent.ACTION_CANCEL, 1);
        assertEquals(false, field("checked"));
        assertEquals(0, heard.size());
    }
}
