/*
 * Runs SplashActivity and msgActivity under Robolectric and checks which activity each launch
 * starts and what the launch writes to UserDB. ServerSupport points the static HttpManager.casturl
 * at the local server, and signIn stores the demo user's USERNAME and TOKEN before a launch.
 * started() and awaitStarted() each take the next started intent off the application shadow, so a
 * test that launches twice reads the intents in launch order. Splash results come back on a
 * background thread, so message text is read only after await has idled the main looper until it
 * appears.
 */
package com.pelrorex.app.caststreams;

import static com.pelrorex.app.caststreams.ServerSupport.await;
import static com.pelrorex.app.caststreams.ServerSupport.awaitStarted;
import static com.pelrorex.app.caststreams.ServerSupport.signIn;
import static com.pelrorex.app.caststreams.ServerSupport.started;
import static com.pelrorex.app.caststreams.ServerSupport.tap;
import static com.pelrorex.app.caststreams.ServerSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, signed-in launch, the server message and closing the app. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchTakesTheHostFromTheDefaultsAndOpensTheLogin() throws Exception {
        // The static host is cleared first so that the later check proves the splash filled it
        // from the Remote Config defaults itself, not that an earlier test left it set.
        HttpManager.casturl = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GLoginActivity.class.getName(), started());
        assertEquals("http://127.0.0.1:8765", HttpManager.casturl);
    }

    @Test
    public void launchWithoutConnectionAsksForInternet() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows a message instead of starting another screen;
        // the text arrives after setup returns, hence the await before reading it.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView msg = splash.findViewById(R.id.splash_msg);
        await(() -> msg.getText().length() > 0);
        assertEquals("Please enable internet and open the app again.", msg.getText().toString());
    }

    @Test
    public void signedInLaunchStoresFeedsAndShowsTheMessageEveryMCountLaunches() throws Exception {
        UserDB db = signIn();
        // First launch after sign-in: LOGIN_COUNT becomes "1", feeds and schedule are stored as
        // non-empty JSON arrays, and msgActivity is started with a non-empty MSG extra.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent first = awaitStarted();
        assertEquals(msgActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getStringExtra("MSG").length() > 0);
        assertTrue(new JSONArray(db.getQuery("FEEDS")).length() > 0);
        assertTrue(new JSONArray(db.getQuery("SCHEDULE")).length() > 0);
        assertEquals("1", db.getQuery("LOGIN_COUNT"));
        // The RATING row must hold something other than the literal "NULL" once the launch has
        // run.
        assertTrue(!db.getQuery("RATING").equals("NULL"));

        // The second launch raises LOGIN_COUNT to "2" and goes straight to HomeActivity, so the
        // message screen is not shown on every launch.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), started());
        assertEquals("2", db.getQuery("LOGIN_COUNT"));
    }

    @Test
    public void refusedTokenGoesToLogin() throws Exception {
        // Only the host is set here, not signIn, so the stored token is the literal "refused" and
        // the splash must send the user back to the login screen.
        useServer();
        UserDB db = new UserDB(context);
        db.setQuery("USERNAME", "demo@caststreams.test");
        db.setQuery("TOKEN", "refused");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GLoginActivity.class.getName(), started());
    }

    @Test
    public void messageScreenShowsTheMessageThenHome() throws Exception {
        // No server is used: the text comes from the MSG extra, and tapping the shown "Continue"
        // label must start HomeActivity.
        Intent intent = new Intent(context, msgActivity.class).putExtra("MSG", "Season starts");
        msgActivity screen = Robolectric.buildActivity(msgActivity.class, intent).setup().get();
        assertEquals("Season starts", ((TextView) screen.findViewById(R.id.msg_text)).getText().toString());
        tap(screen, "Continue");
        assertEquals(HomeActivity.class.getName(), started());
    }
}
