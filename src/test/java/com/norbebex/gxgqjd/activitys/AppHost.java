/*
 * Test helpers that drive the app through Robolectric the way the system would. launch starts
 * ShopServer, builds the package's launcher activity and then builds whatever that activity
 * started. follow builds the last started activity. drag feeds a finger gesture through the
 * group's dispatchTouchEvent. idle and waitFor let background threads and main-looper tasks run
 * together.
 */
package com.norbebex.gxgqjd.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/**
 * Runs the app as the system would: the server stand-in, the launcher intent, each started
 * activity followed, and the main looper idled while background work answers.
 */
class AppHost {

    static MainGroupActivity launch() throws Exception {
        ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the launcher activity through create, start and resume. The cast below then
        // requires that the launcher has started MainGroupActivity.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup();
        return (MainGroupActivity) follow();
    }

    /** Builds the activity that the app last started. */
    static Activity follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup().get();
    }

    /** A finger from (x0, y0) to (x1, y1) over view, given to the group as the window gives it. */
    static void drag(Activity main, View view, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // Seven events 20ms apart: a down at the start, five moves at 20%, 40%, 60%, 80% and 100%
        // of the path, and an up at the end. From x0 0 to x1 100 the moves land at 20, 40, 60, 80
        // and 100.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float step = Math.min(i, 5) / 5f;
            MotionEvent ev = MotionEvent.obtain(time, time + i * 20, action, at[0] + x0 + (x1 - x0) * step,
                    at[1] + y0 + (y1 - y0) * step, 0);
            // Sent to the group rather than the view, so a registered TypeOnTouch sees the gesture
            // first.
            main.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    static JYGListActivity tab(MainGroupActivity main, int index) {
        // Uses the same "tab" + index id as MainGroupActivity.showTab; only tabs that have been
        // shown are running.
        return (JYGListActivity) main.getLocalActivityManager().getActivity("tab" + index);
    }

    /** Lets real and posted time pass together, so that background work and delayed tasks both run. */
    static void idle(long millis) throws InterruptedException {
        // Steps of 50ms, so the time is rounded up: 120 gives three steps, or 150ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 polls of 50ms, about five seconds, before the final assertion fails with
        // "timed out".
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
