package com.pelrorex.app.caststreams;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: points HttpManager at the stand-in server, waits for its replies, signs the demo
 * user in, and finds what a user taps by its label.
 */
final class ServerSupport {

    /** Points HttpManager at the server, as SplashActivity does when Remote Config fails. */
    static void useServer() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaults(R.xml.remote_config_defaults);
        HttpManager.casturl = config.getString("host");
    }

    /** Runs the main looper until the condition holds: replies arrive from a background thread. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Lets a second pass, so that the screens' one-second polls run once more. */
    static void idleASecond() throws InterruptedException {
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The messages that the stand-ins logged under the tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    static String lastLog(String tag) {
        List<String> msgs = logs(tag);
        return msgs.get(msgs.size() - 1);
    }

    /** Signs the demo user in at the server and stores what SignInActivity stores. */
    static UserDB signIn() throws Exception {
        useServer();
        final JSONObject[] reply = new JSONObject[1];
        HttpManager http = new HttpManager(RuntimeEnvironment.getApplication());
        http.delegate = output -> reply[0] = output;
        http.signin("demo@caststreams.test", "demo1234", "", "", "");
        await(() -> reply[0] != null);
        UserDB db = new UserDB(RuntimeEnvironment.getApplication());
        db.setQuery("USERNAME", reply[0].getJSONObject("user").getString("email"));
        db.setQuery("TOKEN", reply[0].getString("token"));
        db.setQuery("NAME", reply[0].getJSONObject("user").getString("firstname"));
        return db;
    }

    /** Waits for the next activity that the app starts. */
    static Intent awaitStarted() throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String started() throws Exception {
        return awaitStarted().getComponent().getClassName();
    }

    /** The shown view whose text is the label, as a user finds it. */
    static View labelled(View root, String label) {
        if (root instanceof TextView && root.isShown() && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tap(android.app.Activity activity, String label) {
        labelled(activity.findViewById(android.R.id.content), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
