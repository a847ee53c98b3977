/*
 * castingHome signs in, opens home and connects a session through the toolbar's media route item.
 * Each test then taps rows, buttons and dialogs, or sends broadcasts. It checks the command the
 * Cast receiver logged last, or the load it logged, against the expected text.
 */
package com.pelrorex.app.caststreams;

import static com.pelrorex.app.caststreams.ServerSupport.await;
import static com.pelrorex.app.caststreams.ServerSupport.lastLog;
import static com.pelrorex.app.caststreams.ServerSupport.logs;
import static com.pelrorex.app.caststreams.ServerSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Casting to the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so the static session from one test does not carry
     * into the next.
     */
    @Before
    @After
    public void noSession() {
        HomeActivity.mCastSession = null;
    }

    @Test
    public void feedTapCastsLiveAndTheControlBarDrivesIt() throws Exception {
        HomeActivity home = castingHome();
        // Opening home is expected to show one introductory overlay and subscribe to two topics,
        // MSG then ALL.
        assertEquals(1, logs("IntroductoryOverlay").size());
        assertEquals(Arrays.asList("subscribed MSG", "subscribed ALL"), logs("FirebaseMessaging"));
        ListView list = home.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A logged load carries the URL, content type and a final number. Live feeds are expected
        // to end in 2 here, and on-demand videos in 1 in the next test.
        await(() -> logs("CastReceiver").contains(
                "load " + HttpManager.casturl + "/live/hbw-smb.m3u8 application/x-mpegurl 2"));
        View bar = home.findViewById(R.id.dragViewHome);
        await(() -> bar.getVisibility() == View.VISIBLE);
        // For a live load the control bar shows, but the seek button stays INVISIBLE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.seek_button).getVisibility());

        // play_button toggles: the first click pauses and the second plays.
        click(home, R.id.play_button);
        assertEquals("pause", lastLog("CastReceiver"));
        click(home, R.id.play_button);
        assertEquals("play", lastLog("CastReceiver"));

        click(home, R.id.volume_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar level = dialog.findViewById(R.id.seekBar);
        // The volume dialog opens at 50. Moving it to 45 sends 0.45, the progress divided by 100.
        assertEquals(50, level.getProgress());
        level.setProgress(45);
        assertEquals("volume 0.45", lastLog("CastReceiver"));

        click(home, R.id.stop_button);
        assertEquals("stop", lastLog("CastReceiver"));
        // Stop also hides the control bar, using GONE rather than INVISIBLE.
        await(() -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void videoTapCastsBufferedAndBroadcastsAndSeekActOnIt() throws Exception {
        castingHome();
        Intent intent = new Intent(context, VideosActivity.class).putExtra("TEAM", "HBW").putExtra("NAME", "Harbor Wolves");
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
        ListView list = videos.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String load = "load " + HttpManager.casturl + "/media/hbw-ot.m3u8 application/x-mpegurl 1";
        assertEquals(load, lastLog("CastReceiver"));
        // Broadcasts limited to the app's package drive the session: PLAYPAUSE pauses, and RELOAD
        // repeats the last load exactly.
        broadcast("com.pelrorex.app.caststreams.PLAYPAUSE");
        assertEquals("pause", lastLog("CastReceiver"));
        broadcast("com.pelrorex.app.caststreams.RELOAD");
        assertEquals(load, lastLog("CastReceiver"));

        click(videos, R.id.seek_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The max label reads 10:0, minutes then unpadded seconds. A progress of 90 is then sent
        // as seek 90000, seconds times 1000.
        assertEquals("10:0", ((TextView) dialog.findViewById(R.id.max)).getText().toString());
        SeekBar position = dialog.findViewById(R.id.seekBar);
        position.setProgress(90);
        // The stop-tracking callback is called directly, as a finger lift would call it, before
        // checking for the seek.
        shadowOf(position).getOnSeekBarChangeListener().onStopTrackingTouch(position);
        assertEquals("seek 90000", lastLog("CastReceiver"));

        // Called directly with type VIDEOS, sendMedia is expected to load through the getGame
        // endpoint, with the path and token in the query.
        HomeActivity.sendMedia("VIDEOS", "Wolves overtime winner", "media/hbw-ot.m3u8");
        assertEquals("load " + HttpManager.casturl + "/getGame?rUrl=media/hbw-ot.m3u8&token="
                + new UserDB(context).getQuery("TOKEN") + " application/x-mpegurl 1", lastLog("CastReceiver"));
    }

    /**
     * After the route item is picked, the looper is idled and the static session must be connected
     * before any casting is tested.
     */
    private HomeActivity castingHome() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.media_route_menu_item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeActivity.mCastSession.isConnected());
        return home;
    }

    private void broadcast(String action) {
        // setPackage keeps the broadcast within this app, and idling lets the receiver run before
        // the caller asserts.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper lets work posted by the click finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
