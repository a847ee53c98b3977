/*
 * Runs as a JUnit test but acts as a launcher. From the package's launch intent it builds one
 * activity at a time, waits for that activity to start another, then prints the screen it is
 * leaving. The walk follows the chain until six screens have been shown or one starts nothing in
 * time.
 */
package com.pelrorex.app.caststreams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the manifest's launcher activity under Robolectric, with the
 * stand-in server running, and prints each screen it reaches with its visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelrorex.app.caststreams");
        // The loop stops after six screens, or when a screen starts nothing within the wait below.
        for (int screen = 0; screen < 6 && next != null; screen++) {
            // The started intent is passed to the build so the new activity sees its extras, for
            // example MSG for msgActivity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            next = null;
            // Up to 60 rounds of 50 ms, about three seconds, give background replies time to post
            // before the main looper is idled to run them.
            for (int wait = 0; wait < 60 && next == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            StringBuilder text = new StringBuilder();
            // Text is collected after the wait, so it shows the screen as it stood when it started
            // the next one or when the wait ran out.
            collect(activity.getWindow().getDecorView(), text);
            System.out.println("== " + activity.getClass().getSimpleName() + ":" + text);
        }
    }

    /**
     * Depth-first walk that appends each shown, non-empty TextView as [text]. Buttons extend
     * TextView, so their labels are included.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
