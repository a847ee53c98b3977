/*
 * Covers screens and helpers off the main flow, each test setting up its own state through UserDB,
 * intents or dialog arguments. Host is a bare activity that records the volume DialogControls
 * reports to it. Downloads is a shadow that rebuilds DownloadManager query rows with status,
 * reason, local_uri and uri columns, so the update flow can read a download's result.
 */
package com.pelrorex.app.caststreams;

import static com.pelrorex.app.caststreams.ServerSupport.await;
import static com.pelrorex.app.caststreams.ServerSupport.lastLog;
import static com.pelrorex.app.caststreams.ServerSupport.signIn;
import static com.pelrorex.app.caststreams.ServerSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/** Notify teams, player, app update, controls dialog and the local store. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void notifyTeamsTogglesNotiAndTheTopic() throws Exception {
        UserDB db = signIn();
        // Before TEAMS is stored, the notify list has no rows.
        assertEquals(0, Robolectric.buildActivity(NotifyTeamsActivity.class).setup().get().lv.getCount());
        JSONObject[] reply = new JSONObject[1];
        HttpManager http = new HttpManager(context);
        // The delegate writes into a one-slot array, which the lambda can assign, and await polls
        // until the reply lands.
        http.delegate = output -> reply[0] = output;
        http.getTeams();
        await(() -> reply[0] != null);
        // The teamList from the reply is saved under TEAMS. The rebuilt screen then shows five
        // rows, the first marked and the second not.
        db.setQuery("TEAMS", reply[0].getJSONArray("teamList").toString());
        ListView list = Robolectric.buildActivity(NotifyTeamsActivity.class).setup().get().lv;
        assertEquals(5, list.getCount());
        assertTrue(marked(list.getAdapter().getView(0, null, list)));
        View row = list.getAdapter().getView(1, null, list);
        assertFalse(marked(row));

        // Each click toggles the row. The team name joins or leaves NOTI, and the team code's
        // topic is subscribed or unsubscribed.
        list.performItemClick(row, 1, 1);
        assertTrue(marked(row));
        assertTrue(db.getQuery("NOTI").contains("Harbor Wolves"));
        assertEquals("subscribed HBW", lastLog("FirebaseMessaging"));
        list.performItemClick(row, 1, 1);
        assertFalse(marked(row));
        assertFalse(db.getQuery("NOTI").contains("Harbor Wolves"));
        assertEquals("unsubscribed HBW", lastLog("FirebaseMessaging"));
    }

    @Test
    public void playerTogglesItsControllerAndHidesLoadingWhenPrepared() throws Exception {
        useServer();
        String url = HttpManager.casturl + "/media/hbw-saves.mp4";
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("URL", url).putExtra("TYPE", "VIDEOS");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        // The URL extra reaches the VideoView unchanged.
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertFalse(player.mediaController.isShowing());
        // The test binds the controller to the video itself before the clicks toggle it.
        player.mediaController.setMediaPlayer(video);
        video.performClick();
        assertTrue(player.mediaController.isShowing());
        video.performClick();
        assertFalse(player.mediaController.isShowing());
        View loading = player.findViewById(R.id.ld);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Firing the prepared listener directly must turn the loading view INVISIBLE.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    @Test
    @Config(shadows = Downloads.class)
    public void updateDownloadOpensTheInstallerOnlyOnSuccess() {
        DownloadManager dm = context.getSystemService(DownloadManager.class);
        AppUpdaterUtil.updateApp(context);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The first request is marked successful before the completion broadcast for id 0 is sent.
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        downloadComplete(0);
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at myapp.apk in external storage, with the package-archive
        // type.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "myapp.apk").getPath(), install.getData().getPath());

        AppUpdaterUtil.updateApp(context);
        // A failed second download, id 1, must start no activity.
        shadowOf(shadowOf(dm).getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        downloadComplete(1);
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void controlsDialogShowsTheValueAndSetsVolumeOnResume() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DialogControls controls = new DialogControls();
        Bundle args = new Bundle();
        args.putString("VAL", "42");
        controls.setArguments(args);
        // The dialog is shown under the tag Volume, with VAL 42 in its arguments.
        controls.show(host.getSupportFragmentManager(), "Volume");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) controls.getDialog();
        assertEquals("42", ((TextView) dialog.findViewById(R.id.current)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.seekBar));
        // By the time the dialog is up, the host must have been told 25 through setVolNum.
        assertEquals(25, host.volNum);
        assertEquals("Dismiss", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void userDbKeepsOneValuePerKey() {
        // A version 1 user table with no unique constraint on type is created first. The
        // assertions below then show that UserDB, opening this file, keeps one row per key.
        SQLiteDatabase old = context.openOrCreateDatabase("user.db", 0, null);
        old.execSQL("create table user(_id integer primary key autoincrement, type text, value text)");
        old.setVersion(1);
        old.close();
        UserDB db = new UserDB(context);
        // An absent key reads as the text NULL, for both its value and its time.
        assertEquals("NULL", db.getQuery("K"));
        assertEquals("NULL", db.getQueryTime("K"));
        db.setQuery("K", "a");
        db.setQuery("K", "b");
        assertEquals("b", db.getQuery("K"));
        // Two writes to K must leave exactly one row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "user", "type=?", new String[] {"K"}));
        // The stored time is in seconds since the epoch and must be within five seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(db.getQueryTime("K"))) < 5);
        db.removeQuery("K");
        assertEquals("NULL", db.getQuery("K"));
        // insertUser stores under lowercase username and password keys, separate from USERNAME.
        db.insertUser("u", "p");
        assertEquals("u", db.getQuery("username"));
        assertEquals("p", db.getQuery("password"));
    }

    public static class Host extends AppCompatActivity implements DialogControls.DialogControlsListener {
        int volNum;

        @Override
        public void setVolNum(int volNum) {
            this.volNum = volNum;
        }
    }

    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Rows from the base shadow are copied keeping only status and local_uri, with reason
            // set to 0 and uri left empty.
            Cursor found = super.query(query);
            MatrixCursor rows = new MatrixCursor(new String[] {"status", "reason", "local_uri", "uri"});
            while (found.moveToNext()) {
                rows.addRow(new Object[] {found.getInt(found.getColumnIndex("status")), 0,
                    found.getString(found.getColumnIndex("local_uri")), ""});
            }
            return rows;
        }
    }

    private void downloadComplete(long id) {
        // The completion broadcast goes only to this package with the given id, then the looper is
        // idled so the receiver handles it.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean marked(View row) {
        // A row counts as marked when its chkbx image shares a constant state with the checked
        // drawable.
        return ((ImageView) row.findViewById(R.id.chkbx)).getDrawable().getConstantState()
                .equals(context.getDrawable(R.drawable.checked).getConstantState());
    }
}
