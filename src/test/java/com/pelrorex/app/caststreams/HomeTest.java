/*
 * open signs in, builds home, clicks the tab at the given position and checks that the pager
 * followed. The tests then read list and grid cells, tap labelled buttons and menu items, and
 * check either the intents home starts or the values it keeps in UserDB. setUp clears the static
 * cast session so home opens without casting.
 */
package com.pelrorex.app.caststreams;

import static com.pelrorex.app.caststreams.ServerSupport.await;
import static com.pelrorex.app.caststreams.ServerSupport.awaitStarted;
import static com.pelrorex.app.caststreams.ServerSupport.awaitToast;
import static com.pelrorex.app.caststreams.ServerSupport.idleASecond;
import static com.pelrorex.app.caststreams.ServerSupport.labelled;
import static com.pelrorex.app.caststreams.ServerSupport.signIn;
import static com.pelrorex.app.caststreams.ServerSupport.started;
import static com.pelrorex.app.caststreams.ServerSupport.tap;
import static com.pelrorex.app.caststreams.ServerSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home tabs: live, on demand and settings, and the menu and settings buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private UserDB db;
    /**
     * Set by open, so every test calls open before using these.
     */
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;

    @Before
    public void setUp() {
        HomeActivity.mCastSession = null;
    }

    private void open(int page) throws Exception {
        db = signIn();
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    private String title() {
        return home.getSupportActionBar().getTitle().toString();
    }

    private Intent chooser(Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // Share and mail actions arrive wrapped in a chooser. This checks the wrapper and returns
        // the intent inside it.
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void liveTabListsFeedsAndOpensTheGameInAPlayer() throws Exception {
        open(0);
        // The strip has three tabs.
        assertEquals(3, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        assertEquals("Live", title());
        ListView list = home.findViewById(android.R.id.list);
        // This waits until the feeds reply has filled three rows.
        await(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.load_list).getVisibility());
        View row = list.getChildAt(0);
        // The row name joins both teams with a 12-hour start time, for example ending in 07:30 PM.
        assertTrue(text(row, R.id.list_item_name).matches("Harbor Wolves vs Summit Bears \\d\\d:\\d\\d (AM|PM)"));
        assertEquals("Regular season, week 12", text(row, R.id.list_item_desc));
        assertEquals("HBW", text(row, R.id.home_st));
        assertEquals("SMB", text(row, R.id.away_st));
        // The feeds are also kept under FEEDS, three entries.
        assertEquals(3, new JSONArray(db.getQuery("FEEDS")).length());

        list.performItemClick(row, 0, 0);
        // With no app able to view the stream, the tap only shows this toast.
        awaitToast("Please install a video player like VLC or MXPlayer");

        ComponentName player = new ComponentName("org.videolan.vlc", "org.videolan.vlc.Player");
        IntentFilter streams = new IntentFilter(Intent.ACTION_VIEW);
        streams.addDataScheme("http");
        streams.addDataType("video/*");
        // Registering a player for http video VIEW intents lets the next tap resolve to it.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(player, streams);
        list.performItemClick(row, 0, 0);
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The stream URL is casturl plus the feed's path, with the token added as a query
        // parameter.
        assertEquals(HttpManager.casturl + "/live/hbw-smb.m3u8?token=" + db.getQuery("TOKEN"), view.getDataString());

        // Renaming the stream in FEEDS makes the next tap start nothing, which is checked after a
        // second of idling.
        db.setQuery("FEEDS", db.getQuery("FEEDS").replace("hbw-smb", "unknown"));
        list.performItemClick(row, 0, 0);
        idleASecond();
        assertNull(shadowOf(home).getNextStartedActivity());

        // After home is destroyed, CTRL_STATE set to SHOW must still read SHOW after a second of
        // idling.
        screen.pause().stop().destroy();
        db.setQuery("CTRL_STATE", "SHOW");
        idleASecond();
        assertEquals("SHOW", db.getQuery("CTRL_STATE"));
    }

    @Test
    public void onDemandTabShowsRecentAndTheTeamsAndOpensTheirVideos() throws Exception {
        open(1);
        assertEquals("On demand", title());
        AdapterView<?> grid = home.findViewById(R.id.gridView);
        // The grid has five cells: Recent, then one per team in TEAMS, which holds four.
        await(() -> grid.getChildCount() == 5);
        assertEquals(4, new JSONArray(db.getQuery("TEAMS")).length());
        for (String label : new String[] {"Recent", "Harbor Wolves", "Summit Bears", "River Hawks", "Iron Pines"}) {
            assertNotNull(label, labelled(grid, label));
        }
        View bears = labelled(grid, "Summit Bears");
        // The position comes from the grid, so the click carries the cell's real index.
        int at = grid.getPositionForView(bears);
        grid.performItemClick(bears, at, at);
        Intent videos = awaitStarted();
        assertEquals(VideosActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("SMB", videos.getStringExtra("TEAM"));
        assertEquals("Summit Bears", videos.getStringExtra("NAME"));
        grid.performItemClick(labelled(grid, "Recent"), 0, 0);
        // Recent opens the videos screen with TEAM set to RECENT.
        assertEquals("RECENT", awaitStarted().getStringExtra("TEAM"));
    }

    @Test
    public void settingsTabShowsTheUserAndStoresTheSwitches() throws Exception {
        open(2);
        assertEquals("Settings", title());
        View page = home.findViewById(R.id.pager);
        // The name shown must match NAME stored at sign-in, and the email must be the demo
        // account's.
        assertEquals(db.getQuery("NAME"), text(page, R.id.display_name));
        assertEquals("demo@caststreams.test", text(page, R.id.display_email));
        assertNotNull(page.findViewById(R.id.profile_pic));
        // TV mode stores ISTV as 1 and switches the screen to landscape. The Full screen tap then
        // stores ISFULL as 0.
        tap(home, "TV mode");
        assertEquals("1", db.getQuery("ISTV"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        tap(home, "Full screen");
        assertEquals("0", db.getQuery("ISFULL"));
    }

    @Test
    public void menuAndSettingsButtonsOpenTheirScreens() throws Exception {
        open(2);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_donate, 0);
        // Donate opens DonateActivity directly, without a chooser.
        assertEquals(DonateActivity.class.getName(), started());

        toolbar.getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        Intent share = chooser(awaitStarted());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text must mention caststreams, and Invite friends also sends a SEND intent.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("caststreams"));
        tap(home, "Invite friends");
        assertEquals(Intent.ACTION_SEND, chooser(awaitStarted()).getAction());

        tap(home, "Email us");
        Intent mail = chooser(awaitStarted());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Email us wraps a SENDTO intent with a mailto address in a chooser.
        assertEquals("mailto", mail.getData().getScheme());

        tap(home, "FAQ");
        Intent faqIntent = awaitStarted();
        assertEquals(FaqActivity.class.getName(), faqIntent.getComponent().getClassName());
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, faqIntent).setup().get();
        assertTrue(text(faq.getWindow().getDecorView(), R.id.faq_text).length() > 0);
        // Up on the FAQ screen must finish it.
        shadowOf(faq).clickMenuItem(android.R.id.home);
        assertTrue(faq.isFinishing());

        tap(home, "Close app");
        Intent exit = awaitStarted();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Close app starts ExitActivity with CLEAR_TASK set, and ExitActivity is already finishing
        // once created.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void signOutForgetsTheUserAndTheNextLaunchLogsIn() throws Exception {
        open(2);
        // G_SIGNIN is set so the test can see sign-out clear it along with USERNAME.
        db.setQuery("G_SIGNIN", "1");
        tap(home, "Sign out");
        assertEquals(GLoginActivity.class.getName(), started());
        assertEquals("NULL", db.getQuery("USERNAME"));
        assertEquals("NULL", db.getQuery("G_SIGNIN"));
        // A fresh splash after sign-out must lead to the login landing rather than home.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GLoginActivity.class.getName(), started());
    }
}
