/*
 * Drives the app's content screens under Robolectric against the local server and checks their
 * lists, toasts, started intents and WebView pages. Most tests first call signIn or useServer,
 * which set the static HttpManager.casturl. Replies arrive on a background thread, so each check
 * goes through await, awaitToast or awaitStarted, which idle the main looper until the result
 * shows. Shared static state is reset by hand: the cast session before each test and the latest
 * toast before a toast text is expected a second time.
 */
package com.pelrorex.app.caststreams;

import static com.pelrorex.app.caststreams.ServerSupport.await;
import static com.pelrorex.app.caststreams.ServerSupport.awaitToast;
import static com.pelrorex.app.caststreams.ServerSupport.awaitStarted;
import static com.pelrorex.app.caststreams.ServerSupport.idleASecond;
import static com.pelrorex.app.caststreams.ServerSupport.labelled;
import static com.pelrorex.app.caststreams.ServerSupport.signIn;
import static com.pelrorex.app.caststreams.ServerSupport.tap;
import static com.pelrorex.app.caststreams.ServerSupport.text;
import static com.pelrorex.app.caststreams.ServerSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Team videos, schedule, suggest feature / message, rate and donate. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // HomeActivity.mCastSession is static, so a session set in one test would carry into the
        // next; clearing it makes each screen start without a cast session.
        HomeActivity.mCastSession = null;
    }

    /**
     * Builds VideosActivity through setup() (create, start, resume) for the team code in the TEAM
     * extra; the tests use "HBW", which the server answers with two videos, and "XXX", which ends
     * in "No videos".
     */
    private ActivityController<VideosActivity> videos(String team) {
        Intent intent = new Intent(context, VideosActivity.class).putExtra("TEAM", team).putExtra("NAME", "Harbor Wolves");
        return Robolectric.buildActivity(VideosActivity.class, intent).setup();
    }

    @Test
    public void teamVideosListWithDayAndMonthAndATapOpensTheVideo() throws Exception {
        UserDB db = signIn();
        ActivityController<VideosActivity> shown = videos("HBW");
        ListView list = shown.get().findViewById(R.id.list);
        // Row 0 shows the video's day and month in separate views: "14" and "Dec" for the first
        // HBW video.
        await(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Wolves overtime winner", text(row, R.id.list_item_name));
        assertEquals("14", text(row, R.id.vid_date));
        assertEquals("Dec", text(row, R.id.vid_mnth));
        // A tap must start an ACTION_VIEW intent whose data is casturl followed by the video's
        // media path, so the expected URL follows whatever host useServer set.
        list.performItemClick(row, 0, 0);
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HttpManager.casturl + "/media/hbw-ot.m3u8", view.getDataString());

        TextView status = videos("XXX").get().findViewById(R.id.pText);
        await(() -> status.getText().toString().equals("No videos"));

        // The first screen is destroyed before CTRL_STATE is set to SHOW; idleASecond lets the
        // one-second poll run once more, and dragView staying GONE shows that the destroyed screen
        // no longer acts on the flag.
        shown.pause().stop().destroy();
        db.setQuery("CTRL_STATE", "SHOW");
        idleASecond();
        assertEquals(View.GONE, shown.get().findViewById(R.id.dragView).getVisibility());
    }

    @Test
    public void scheduleListsTheStoredGamesWithDayAndMonth() throws Exception {
        signIn();
        // The schedule screen reads games stored in UserDB; a splash launch after sign-in stores
        // SCHEDULE, and awaitStarted waits until the splash has finished and moved on.
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted();
        ListView list = Robolectric.buildActivity(ScheduleActivity.class).setup().get().getListView();
        // Three stored games are expected, the first dated "17" "Dec".
        await(() -> list.getChildCount() == 3);
        assertEquals("Harbor Wolves vs Summit Bears", text(list.getChildAt(0), R.id.list_item_name));
        assertEquals("17", text(list.getChildAt(0), R.id.vid_date));
        assertEquals("Dec", text(list.getChildAt(0), R.id.vid_mnth));
    }

    @Test
    public void scheduleAndVideosOpenEmptyWithoutTheirData() throws Exception {
        // Nothing is stored in this test before the schedule screen opens, so its list must have
        // no items.
        assertEquals(0, Robolectric.buildActivity(ScheduleActivity.class).setup().get().getListView().getCount());
        // With the server set but no user signed in, the videos screen must stop its progress bar
        // with an empty adapter and an empty status, unlike "XXX", which shows "No videos".
        useServer();
        VideosActivity screen = videos("HBW").get();
        await(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.pText));
    }

    @Test
    public void reportSendsAFeatureAndAMessageAndRefusesEmptyText() throws Exception {
        signIn();
        Intent feature = new Intent(context, ReportActivity.class).putExtra("TYPE", "FEATURE");
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, feature).setup().get();
        assertEquals("Suggest feature", screen.getActionBar().getTitle().toString());
        TextView desc = screen.findViewById(R.id.desc);
        desc.setText("Dark mode");
        tap(screen, "Send");
        awaitToast("Sent !!!");
        // An empty description must give "Something went wrong" and leave Send enabled so the user
        // can try again.
        desc.setText("");
        tap(screen, "Send");
        awaitToast("Something went wrong");
        assertEquals(true, labelled(desc.getRootView(), "Send").isEnabled());

        Intent msg = new Intent(context, ReportActivity.class).putExtra("TYPE", "MSG");
        ReportActivity msgScreen = Robolectric.buildActivity(ReportActivity.class, msg).setup().get();
        ((TextView) msgScreen.findViewById(R.id.desc)).setText("Hello");
        // ShadowToast keeps the latest toast, so the earlier "Sent !!!" is cleared; without this
        // the next awaitToast would pass before the message is sent.
        ShadowToast.reset();
        tap(msgScreen, "Send");
        awaitToast("Sent !!!");
    }

    @Test
    public void ratingThanksAndTheIntroThenOpensHome() throws Exception {
        signIn();
        tap(Robolectric.buildActivity(RatingActivity.class).setup().get(), "5");
        awaitToast("Thanks for your feedback.");
        // Cleared so that the toast checked after the intro screen comes from RateIntroActivity,
        // not from RatingActivity.
        ShadowToast.reset();
        tap(Robolectric.buildActivity(RateIntroActivity.class).setup().get(), "4");
        Intent home = awaitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // After a rating, the intro screen must start HomeActivity with TYPE "SPLASH" and show the
        // same thanks toast.
        assertEquals("SPLASH", home.getStringExtra("TYPE"));
        assertEquals("Thanks for your feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateShowsTheServerPageOrAnError() throws Exception {
        useServer();
        WebView web = Robolectric.buildActivity(DonateActivity.class).setup().get().findViewById(R.id.wView);
        // The page comes from the server and is put into the WebView with loadData, so its text is
        // read from the shadow's last loaded data.
        await(() -> shadowOf(web).getLastLoadData().data.contains("Support the streams"));

        // With casturl pointing at a host where the request fails, the screen must load an error
        // page saying "Something went wrong".
        HttpManager.casturl = "http://127.0.0.1:9";
        WebView failed = Robolectric.buildActivity(DonateActivity.class).setup().get().findViewById(R.id.wView);
        await(() -> shadowOf(failed).getLastLoadData().data.contains("Something went wrong"));
    }
}
