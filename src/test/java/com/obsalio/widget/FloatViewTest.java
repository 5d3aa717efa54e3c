/*
 * Robolectric tests of the floating icon shown over the game after login. resume() adds a
 * FloatView to the window manager after a delay, pause() hides it, and only destroy() of the same
 * activity removes it. A tap opens a menu that fetches messages. A drag snaps the icon to the
 * screen edge and saves its position in "SDK7477_PREFS", and a recreated icon reads that position
 * back.
 */
package com.obsalio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.PlayerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FloatViewTest extends PlayerTestCase {

    /**
     * Finds the icons by scanning every view Robolectric's window manager holds for the game.
     */
    private List<FloatView> icons() {
        List<FloatView> icons = new ArrayList<>();
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof FloatView) {
                icons.add((FloatView) v);
            }
        }
        return icons;
    }

    /**
     * The icon is added between 500 and 900 ms after resume, so it is checked at both points.
     */
    private FloatView resumeAndWait() {
        SDK7477.getInstance().resume(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, icons().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, icons().size());
        return icons().get(0);
    }

    @Test
    public void iconShowsAfterResumeHidesOnPauseAndOnlyItsActivityRemovesIt() {
        logIn(unique("fv"), "secret1");
        FloatView icon = resumeAndWait();
        assertEquals(View.VISIBLE, icon.getVisibility());
        SDK7477.getInstance().pause(game);
        assertEquals(View.GONE, icon.getVisibility());
        // An activity other than the one that resumed.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        SDK7477.getInstance().destroy(other);
        // Destroying another activity leaves the game's icon in place.
        assertEquals(1, icons().size());
        SDK7477.getInstance().destroy(game);
        assertEquals(0, icons().size());

        // With the icon setting off, resume shows nothing.
        SDK7477.getInstance().setShow7477IconAfterLogined(false);
        SDK7477.getInstance().resume(game);
        settle();
        assertEquals(0, icons().size());
    }

    @Test
    public void tapOpensMenuWithUnreadDotAndADragSnapsToTheEdgeAndIsKept() {
        server().addMessage("Maintenance", "Servers restart at 3:00.");
        logIn(unique("fv"), "secret1");
        FloatView icon = resumeAndWait();
        View root = icon.getChildAt(0);
        root.performClick();
        // The unread dot shows once the message list is loaded, because the added message is
        // unread.
        waitFor(() -> icon.mImgNews.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, icon.mLlFloatMenu.getVisibility());
        // The message list request is made for the logged-in uid.
        assertEquals(uid, last("members/getMessageList").params.get("uid"));
        // Each menu entry id is paired with the KEY_POSITION of the screen it starts: user center
        // 6, gift bag 7, help 11, news 19.
        int[][] entries = {{R.id.sdk7477_floatmenu_usercenter, 6}, {R.id.sdk7477_floatmenu_giftbag, 7},
                {R.id.sdk7477_floatmenu_help, 11}, {R.id.sdk7477_floatmenu_news, 19}};
        for (int[] entry : entries) {
            icon.findViewById(entry[0]).performClick();
            assertEquals(entry[1], nextStarted().getIntExtra("KEY_POSITION", -1));
        }

        // A second tap on the icon closes the menu.
        root.performClick();
        assertEquals(View.GONE, icon.mLlFloatMenu.getVisibility());
        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, width - 50, 300);
        touch(root, MotionEvent.ACTION_UP, width - 50, 300);
        // Released 50 pixels short of the right edge, x snaps to the full width.
        assertEquals(width, icon.mWmParams.x);
        SharedPreferences prefs = app().getSharedPreferences("SDK7477_PREFS", 0);
        assertEquals(width, prefs.getInt(FloatView.KEY_FLOATING_X, -1));
        // The saved y, 290, is the release y 300 less the down y 10 in this test.
        assertEquals(290, prefs.getInt(FloatView.KEY_FLOATING_Y, -1));

        // Destroying the game removes the icon, and a new one is built from the saved position.
        SDK7477.getInstance().destroy(game);
        FloatView again = resumeAndWait();
        assertEquals(width, again.mWmParams.x);
        assertEquals(290, again.mWmParams.y);
        assertTrue(again.mIsRight);

        // A purely vertical drag moves the ball too.
        View rootAgain = again.getChildAt(0);
        touch(rootAgain, MotionEvent.ACTION_DOWN, 10, 10);
        touch(rootAgain, MotionEvent.ACTION_MOVE, 10, 500);
        touch(rootAgain, MotionEvent.ACTION_UP, 10, 500);
        // The drag is down 490 from the down y 10, so 490 is saved even though x never changed.
        assertEquals(490, prefs.getInt(FloatView.KEY_FLOATING_Y, -1));
    }

    /**
     * The down time and the event time are both now, and the meta state is 0.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
