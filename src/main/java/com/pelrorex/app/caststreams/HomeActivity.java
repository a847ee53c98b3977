/*
 * Hosts a three-page tabbed home screen and controls a Google Cast receiver from it. onCreate
 * wires up the toolbar, pager, tab strip and static control views, reads stored flags from UserDB
 * and subscribes to Firebase topics. onResume and onPause add and remove the cast state and
 * session listeners, and the session listener keeps the static mCastSession current. The static
 * helpers then use that shared session, the static views and the static userHelper to load, play,
 * pause, stop, seek and set volume, so onCreate must have run before any of them is called.
 * playMedia with arguments fetches a link through HttpManager, and processFinish receives the
 * result and opens it in an external player.
 */
package com.pelrorex.app.caststreams;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.IconTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements HttpManager.AsyncResponse {

    /**
     * Read from UserDB in onCreate and appended to the stream URLs built in sendMedia and
     * processFinish.
     */
    private static String token;
    /**
     * Shared by every static media helper. The session listener and onResume set it, and it is
     * cleared only when the session that ends is the one held here.
     */
    public static CastSession mCastSession;
    /**
     * Written only by getStreamDuration, which sets it from the remote client's playing flag.
     */
    public static boolean isPlaying = false;
    private IntroductoryOverlay mIntroductoryOverlay;
    private MenuItem mediaRouteMenuItem;
    private static final String TAG = HomeActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private CastContext mCastContext;
    private CastStateListener mCastStateListener;
    /**
     * Starts at 8, is set to 0 after a successful load in sendMedia, and is set back to 8 after a
     * successful stop.
     */
    public static int vidState=8;
    /**
     * The static views are assigned in onCreate so the static helpers can update the play button,
     * seek button and control bar. They point at the views of the most recently created instance.
     */
    private static LinearLayout ctrls;
    private static IconTextView pbut;
    private static IconTextView sbut;
    /**
     * Static so the static helpers can persist and read keys such as URL, CASTNAME, CASTTYPE,
     * CTRL_STATE and STYPE.
     */
    private static UserDB userHelper;
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * A single instance is kept so that onPause removes exactly the listener that onResume added.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();
    /**
     * Static because the page listener built in onCreate reads it when a page changes, after it
     * has been assigned.
     */
    private static PagerSlidingTabStrip tabs;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupActionBar();
        pbut = (IconTextView) findViewById(R.id.play_button);
        sbut = (IconTextView) findViewById(R.id.seek_button);
        ctrls= (LinearLayout) findViewById(R.id.dragViewHome);
        // Must exist before the getQuery calls below and before any static helper that persists
        // state.
        userHelper = new UserDB(this);
        // Shows the cast introduction whenever the cast state is anything other than "no devices
        // available".
        mCastStateListener = new CastStateListener() {

            @Override
            public void onCastStateChanged(int newState) {
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showIntroductoryOverlay();
                }
            }
        };
        mCastContext = CastContext.getSharedInstance(this);
        mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);

        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(),this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // A stored value of "1" locks the screen to landscape. Any other value leaves the
        // orientation as the system chooses.
        String isTv = userHelper.getQuery("ISTV");
        if(isTv.equals("1")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;


        // The tab padding is computed in pixels, so the dp sizes of the icons and gaps are scaled
        // by the screen density.
        float scale = getResources().getDisplayMetrics().density;
        float iconWidth = 58 * scale;
        float gapWidth =  12 * scale;

        // Splits the width left over by three icons and two gaps evenly across both sides of the
        // three tabs. For example, a 1080 px width at density 3 gives 3*174 + 2*36 = 594, so (1080
        // - 594) / 3 / 2 = 81 px on each side of each tab.
        int tabPadding = (int) ((width - (3 * iconWidth + 2 * gapWidth)) / 3 / 2);
        getSupportActionBar().setTitle("Live");
        // Keeps the toolbar title and the tab icon colours in step with the selected page. Titles
        // exist only for positions 0 to 2.
        ViewPager.OnPageChangeListener mAppSectionsPagerListener = new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                switch(position){
                    case 0:
                        getSupportActionBar().setTitle("Live");
                        break;
                    case 1:
                        getSupportActionBar().setTitle("On demand");
                        break;
                    case 2:
                        getSupportActionBar().setTitle("Settings");
                        break;
                }

                // Repaints all three tab icons, giving the selected colour to the tab at the
                // chosen position and the unselected colour to the other two.
                for (int i = 0; i < 3; i++) {
                    if (i == position) {tabs.setTabIcon(i, new IconDrawable(HomeActivity.this, getPageIcon(i)).colorRes(R.color.selected_color).actionBarSize());} else {tabs.setTabIcon(i, new IconDrawable(HomeActivity.this, getPageIcon(i)).colorRes(R.color.unselected_color).actionBarSize());}
                }
            }
        };
        // The same listener is also set on the tab strip below, so page changes made by swiping
        // and by tapping a tab both reach it.
        mViewPager.setOnPageChangeListener(mAppSectionsPagerListener);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.selected_color);
        tabs.setIndicatorHeight(7);
        tabs.setUnderlineHeight(1);
        tabs.setDividerColor(getResources().getColor(R.color.primary_color));

        tabs.setTabPaddingLeftRight(tabPadding);
        tabs.setViewPager(mViewPager);
        tabs.setOnPageChangeListener(mAppSectionsPagerListener);
        // Only tab 0 gets an icon here, in the selected colour, because page 0 is the page shown
        // at start. The other tabs receive their icons at the first page change.
        tabs.setTabIcon(0, new IconDrawable(this, getPageIcon(0)).colorRes(R.color.selected_color).actionBarSize());

        // Loaded once per onCreate. A token stored later is not seen until the activity is created
        // again.
        token = userHelper.getQuery("TOKEN");

        // Every launch subscribes to the "MSG" topic. The "ALL" subscription below depends on the
        // stored login count.
        FirebaseMessaging.getInstance().subscribeToTopic("MSG");
        String lCount = userHelper.getQuery("LOGIN_COUNT");
        // A missing count is stored as the string "NULL", so the first run stores "1" and the
        // check below then subscribes to "ALL". Any other stored count skips that subscription.
        if(lCount.equals("NULL")){lCount="1";userHelper.setQuery("LOGIN_COUNT",lCount);}
        if(lCount.equals("1")){
            FirebaseMessaging.getInstance().subscribeToTopic("ALL");//All subscription
        }
    }

    /**
     * Maps 0 to a film icon and 1 to a play-circle icon. Every other position, including 2 and
     * negative values, gets the user icon.
     */
    public Iconify.IconValue getPageIcon(int position)
    {
        Iconify.IconValue icon;
        switch (position)
        {
            case 0:
                icon = Iconify.IconValue.fa_film;
                break;
            case 1:
                icon = Iconify.IconValue.fa_play_circle;
                break;
            default:
                icon = Iconify.IconValue.fa_user;
                break;
        }

        return icon;
    }

    // Back navigation is disabled on the home screen
    @Override
    public void onBackPressed(){
    }

    /**
     * Must run before any getSupportActionBar call, because those calls depend on the toolbar
     * installed here.
     */
    private void setupActionBar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    /**
     * Creates the cast button in the menu item before calling showIntroductoryOverlay, which needs
     * that item to exist and be visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_home, menu);
        mediaRouteMenuItem = CastButtonFactory
                .setUpMediaRouteButton(getApplicationContext(), menu,
                        R.id.media_route_menu_item);
        showIntroductoryOverlay();
        return true;
    }

    /**
     * Returns true for every item, including ids not handled here, so no menu selection reaches
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                invite();
                break;
            case R.id.menu_item_donate:
                Intent intent = new Intent(this, DonateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Let the cast framework handle volume keys first, otherwise dispatch normally
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }

    /**
     * The listeners are added on every resume and removed on every pause. If no session is held
     * yet, the session manager's current session is adopted, such as one that was already
     * connected when the activity resumed.
     */
    @Override
    protected void onResume() {
        mCastContext.addCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().addSessionManagerListener(
                mSessionManagerListener, CastSession.class);
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(this).getSessionManager()
                    .getCurrentCastSession();
        }
        super.onResume();
    }

    /**
     * Removes the same two listener instances added in onResume, so events arriving while the
     * activity is paused are not handled here.
     */
    @Override
    protected void onPause() {
        mCastContext.removeCastStateListener(mCastStateListener);

        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener,
                CastSession.class);
        super.onPause();
    }

    /**
     * Removes any overlay already showing before building a new one. Nothing is shown until the
     * cast menu item exists and is visible.
     */
    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            // Posting defers the build until the current message has finished, so the menu item's
            // view has been laid out when the overlay attaches to it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            HomeActivity.this, mediaRouteMenuItem)
                            .setTitleText(getString(R.string.introducing_cast))
                            .setOverlayColor(R.color.primary_color)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            // Clearing the field on dismissal stops a later call
                                            // from removing an overlay that is already gone.
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }


    // This public method is used for player state

    public static int getPlayerState(){
        int ps;
        // Besides returning the state, this updates the play button text, shows or hides the
        // control bar and persists CTRL_STATE. It relies on the static views and userHelper set in
        // onCreate.
        if(mCastSession!=null && mCastSession.isConnected() && mCastSession.getRemoteMediaClient().getMediaStatus()!=null){
            int playerState = mCastSession.getRemoteMediaClient().getMediaStatus().getPlayerState();
            // Playing shows the pause icon and paused shows the play icon. Buffering and the other
            // states leave the button text unchanged.
            if(MediaStatus.PLAYER_STATE_PLAYING == playerState)
                pbut.setText("{fa-pause}");
            else if(MediaStatus.PLAYER_STATE_PAUSED == playerState)
                pbut.setText("{fa-play}");
            // The controls stay visible while media is playing, paused or buffering, and
            // CTRL_STATE records that choice as SHOW or HIDE.
            if(MediaStatus.PLAYER_STATE_PLAYING == playerState || MediaStatus.PLAYER_STATE_PAUSED == playerState || MediaStatus.PLAYER_STATE_BUFFERING == playerState) {
                ctrls.setVisibility(View.VISIBLE);
                userHelper.setQuery("CTRL_STATE","SHOW");
            }else{
                ctrls.setVisibility(View.GONE);
                userHelper.setQuery("CTRL_STATE","HIDE");
            }
            ps=mCastSession.getRemoteMediaClient().getMediaStatus().getPlayerState();
        }else {
            ctrls.setVisibility(View.GONE);
            userHelper.setQuery("CTRL_STATE","HIDE");
            ps=101;
        }
        return ps;
    }
    //This public method is used for loading media.
    public void playMedia(String type, String name, String url){
        Toast.makeText(this,"loading",Toast.LENGTH_SHORT).show();
        HttpManager httpmanager=new HttpManager(this);
        httpmanager.delegate = this;
        httpmanager.getGame(url);

    }

    /**
     * Stores the URL, name and type first so that reload can send the same media again. After that
     * it builds the MediaInfo and loads it with autoplay from position 0.
     */
    public static void sendMedia(String type, String name, String url){

        userHelper.setQuery("URL",url);
        userHelper.setQuery("CASTNAME",name);
        userHelper.setQuery("CASTTYPE",type);
        String castUrl;
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, name);
        // The default is the buffered stream type. Only "FEEDS" switches to live.
        int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        String contentType = "video/mp4";
        // "VIDEOS" and any unknown type keep the buffered stream type. Only "FEEDS" selects live.
        if("VIDEOS".equals(type)){
            streamType=MediaInfo.STREAM_TYPE_BUFFERED;
        }
        else if("FEEDS".equals(type)){
            streamType=MediaInfo.STREAM_TYPE_LIVE;
        }

        // A value without an http or https scheme is treated as a reference for the getGame
        // endpoint. For example, "abc" becomes casturl + "/getGame?rUrl=abc&token=" + token, while
        // a full URL is used unchanged.
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            castUrl = HttpManager.casturl +"/getGame?rUrl="+url+"&token="+token;
        }else{
            castUrl = url;
        }
        // An m3u8 suffix on the given URL marks an HLS playlist, so the receiver needs the mpegurl
        // content type instead of mp4.
        if(url.endsWith("m3u8")){
            contentType = "application/x-mpegurl";
        }
        // The content type was chosen from the caller's URL, not from castUrl, so a relative
        // reference ending in m3u8 still gets the HLS type.
        MediaInfo mediaInfo = new MediaInfo.Builder(castUrl)
                .setContentType(contentType)
                .setStreamType(streamType)
                .setMetadata(mediaMetadata)
                .build();
        // A null session or a null remote client surfaces here as an exception, which the second
        // catch logs.
        try {
            mCastSession.getRemoteMediaClient().load(mediaInfo, true, 0)
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            if (mediaChannelResult.getStatus().isSuccess()) {
                                Log.d(TAG, "Media loaded successfully");
                                vidState=0;
                            }
                        }
                    });
        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem occurred with media during loading", e);
        } catch (Exception e) {
            Log.e(TAG, "Problem opening media during loading", e);
        }
    }
    // This public method is used for play media.
    public static void playMedia(){
        // Requires a connected session with a media status. If any part is missing, nothing is
        // sent and no callback runs.
        if(mCastSession!=null && mCastSession.isConnected() && mCastSession.getRemoteMediaClient().getMediaStatus() != null)
            mCastSession.getRemoteMediaClient().play()
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            // The pause icon is set whether or not the request succeeded. A
                            // failure is only logged with its status code.
                            pbut.setText("{fa-pause}");
                            Status status = mediaChannelResult.getStatus();
                            if (!status.isSuccess()) {
                                Log.w(TAG, "Unable to toggle play: "+status.getStatusCode());
                            }
                        }
                    });
    }
    //This public method is used for pause media.
    public static void pauseMedia(){
        if(mCastSession!=null && mCastSession.isConnected() && mCastSession.getRemoteMediaClient().getMediaStatus() != null)
            mCastSession.getRemoteMediaClient().pause()
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            // The play icon is set whatever the outcome. A failure is only logged.
                            pbut.setText("{fa-play}");
                            Status status = mediaChannelResult.getStatus();
                            if (!status.isSuccess()) {
                                Log.w(TAG, "Unable to toggle pause: "+status.getStatusCode());
                            }
                        }
                    });
    }

    //This public method is used for stopping media.
    public static void stopMedia(){
        if(mCastSession!=null && mCastSession.isConnected() && mCastSession.getRemoteMediaClient().getMediaStatus() != null)
            mCastSession.getRemoteMediaClient().stop()
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            // vidState returns to 8 only when the stop succeeds. A failed stop
                            // leaves it as it was.
                            Status status = mediaChannelResult.getStatus();
                            if (!status.isSuccess()) {
                                Log.w(TAG, "Unable to stop: "+status.getStatusCode());
                            }else{
                                vidState=8;
                            }
                        }
                    });
    }

    // This public method is used for reload media.

    public static void reload(){
        String url = userHelper.getQuery("URL");
        String name = userHelper.getQuery("CASTNAME");
        String type = userHelper.getQuery("CASTTYPE");
        sendMedia(type,name,url);
    }

    // This public method is used for media info.

    public static HashMap getMediaInfo(){
        HashMap<String, Long> mUnitMap = new HashMap<>();
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if(mCastSession.isConnected()) {

            mUnitMap.put("streamDuration",remoteMediaClient.getMediaInfo().getStreamDuration());
            mUnitMap.put("streamPosition",mCastSession.getRemoteMediaClient().getApproximateStreamPosition());
            // Receiver volume runs from 0.0 to 1.0 and is stored as a percentage, so 0.35 becomes
            // 35.
            mUnitMap.put("vol",Math.round(mCastSession.getVolume() * 100));
        }
        return mUnitMap;
    }

    /**
     * Returns 0 whenever the receiver is not playing, including while it is paused, and updates
     * isPlaying to match. seekDialog reads that 0 as an unknown duration.
     */
    public static long getStreamDuration(){
        long streamDuration;

        if(mCastSession.getRemoteMediaClient().isPlaying()) {
            isPlaying=true;
            streamDuration = mCastSession.getRemoteMediaClient().getStreamDuration();
        }
        else{
            isPlaying=false;
            streamDuration = 0;
            Log.w("Duration","NULL");
        }
        return streamDuration;
    }
    /**
     * Maps the loaded media's stream type to "FEEDS" or "VIDEOS", stores it under STYPE, and hides
     * the seek button for live streams. A missing session, client or media info, or any other
     * stream type, returns the string "NULL".
     */
    public static String getMediaType(){
        if(mCastSession!=null && mCastSession.getRemoteMediaClient()!=null) {
            MediaInfo mInfo = mCastSession.getRemoteMediaClient().getMediaInfo();
            if( mInfo != null )
            {
                int sType = mInfo.getStreamType();
                if(sType==MediaInfo.STREAM_TYPE_LIVE){
                    userHelper.setQuery("STYPE","FEEDS");
                    sbut.setVisibility(View.INVISIBLE);
                    return "FEEDS";
                }
                else if(sType==MediaInfo.STREAM_TYPE_BUFFERED){
                    userHelper.setQuery("STYPE","VIDEOS");
                    sbut.setVisibility(View.VISIBLE);
                    return "VIDEOS";
                }
                else{
                    return "NULL";
                }
            }else{
                return "NULL";
            }
        }else{
            return "NULL";
        }
    }

    /**
     * Position is in milliseconds, taken from the client's approximate position. It is 0 when
     * there is no session or no remote client.
     */
    public static long getStreamPos(){
        return (mCastSession!=null && mCastSession.getRemoteMediaClient()!=null)?mCastSession.getRemoteMediaClient().getApproximateStreamPosition():0;
    }

    /**
     * Expects milliseconds, as seekDialog supplies. Without a session or remote client the call
     * does nothing.
     */
    public static void setStreamPos(long pos){
        if(mCastSession!=null && mCastSession.getRemoteMediaClient()!=null)
            mCastSession.getRemoteMediaClient().seek(pos);
    }

    // This public method is used for volume Change.
    
    public static void volumeChange(int level){

        // Converts a 0 to 100 level to the 0.0 to 1.0 range the session uses, so 35 becomes 0.35.
        // An IOException from setVolume is only printed.
        if(mCastSession.getRemoteMediaClient()!=null && mCastSession.isConnected()){
            double l;
            l = (double)level / 100;
            try {
                mCastSession.setVolume(l);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // This public method is used for volume.
    public static int getVolume(){
        // Returns a whole percentage, so 0.354 rounds to 35. It returns 101 when there is no
        // remote client or the session is disconnected, and volDialog tests for that value.
        return (mCastSession.getRemoteMediaClient()!=null && mCastSession.isConnected())?(int) Math.round(mCastSession.getVolume() * 100):101;
    }
    
    //This public method is used for player state change
    
    public static void playPause(){
        int ps = getPlayerState();
        if (MediaStatus.PLAYER_STATE_PLAYING == ps) {
            pauseMedia();
        } else if (MediaStatus.PLAYER_STATE_PAUSED == ps) {
            playMedia();
        }
    }
    /**
     * Works like playPause, but also sets the clicked view's icon right away instead of waiting
     * for the request's callback.
     */
    public static void pause(View v) {
        int ps = getPlayerState();
        IconTextView but = (IconTextView) v;
        if (MediaStatus.PLAYER_STATE_PLAYING == ps) {
            pauseMedia();
            but.setText("{fa-play}");
        } else if (MediaStatus.PLAYER_STATE_PAUSED == ps) {
            playMedia();
            but.setText("{fa-pause}");
        }
    }
    public void stop(View v) {
        stopMedia();
    }

    /**
     * Keeps mCastSession in step with the session manager, and invalidates the options menu on
     * start, resume and end so the menu is rebuilt. The other callbacks do nothing.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Only the session held in the field is cleared, so the end of a different session
            // leaves the current one in place.
            if (session == mCastSession) {
                mCastSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarting(CastSession session) {}

        @Override
        public void onSessionStartFailed(CastSession session, int error) {}

        @Override
        public void onSessionEnding(CastSession session) {}

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {}

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {}

        @Override
        public void onSessionSuspended(CastSession session, int reason) {}
    }

    public static void volDialog(Context ctxt){
        final Dialog levelDialog = new Dialog(ctxt);
        levelDialog.setTitle("Volume");
        levelDialog.setContentView(R.layout.fragment_dialog);
        final TextView curr = (TextView) levelDialog.findViewById(R.id.current);
        TextView max = (TextView) levelDialog.findViewById(R.id.max);
        SeekBar levelSeek = (SeekBar) levelDialog.findViewById(R.id.seekBar);
        // The bar is a 0 to 100 percentage. Its initial position and label are set only when
        // getVolume reports a connected session, meaning a value below 101.
        levelSeek.setMax(100);
        if(getVolume()<101) {
            levelSeek.setProgress(getVolume());
            curr.setText(Integer.toString(getVolume()));
        }
        max.setText("100");
        // The listener is attached after the initial setProgress, so opening the dialog sends no
        // volume change. After that every step of the bar is sent to the receiver at once.
        levelSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                curr.setText(Integer.toString(progress));
                volumeChange(progress);
            }
        });

        levelDialog.show();

    }
    public static void seekDialog(Context ctxt){
        // Durations and positions arrive in milliseconds and are shown in whole seconds as
        // minutes:seconds without zero padding. For example, 3725 s is shown as "62:5".
        long s_dur= getStreamDuration()/1000;
        long s_pos= getStreamPos()/1000;

        String tdurStr = Long.toString(TimeUnit.SECONDS.toMinutes(s_dur))+":"+Long.toString(s_dur%60);
        String sposStr = Long.toString(TimeUnit.SECONDS.toMinutes(s_pos))+":"+Long.toString(s_pos%60);

        final Dialog levelDialog = new Dialog(ctxt);
        levelDialog.setTitle("Seek");
        levelDialog.setContentView(R.layout.fragment_dialog);
        final TextView curr = (TextView) levelDialog.findViewById(R.id.current);
        final TextView max = (TextView) levelDialog.findViewById(R.id.max);
        final SeekBar levelSeek = (SeekBar) levelDialog.findViewById(R.id.seekBar);

        // A duration of 0, meaning nothing is playing, leaves the bar and both labels at their
        // layout defaults.
        if(s_dur!=0) {
            // Math.round narrows the seconds to the int that setMax and setProgress take.
            levelSeek.setMax(Math.round(s_dur));
            levelSeek.setProgress(Math.round(s_pos));
            curr.setText(sposStr);
            max.setText(tdurStr);
        }
        levelSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only when the user lets go of the bar. The progress in seconds
                // is converted back to milliseconds, so 90 becomes 90000.
                long seekPos = seekBar.getProgress()*1000;
                Log.w("SDUR", String.valueOf(seekBar.getProgress()));

                setStreamPos(seekPos);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The duration is read again on each change, so if playback has stopped meanwhile
                // the maximum label shows "0:0".
                long s_dur= getStreamDuration()/1000;
                String tdurStr = Long.toString(TimeUnit.SECONDS.toMinutes(s_dur))+":"+Long.toString(s_dur%60);
                String sposStr = Long.toString(TimeUnit.SECONDS.toMinutes(progress))+":"+Integer.toString(progress%60);
                curr.setText(sposStr);
                max.setText(tdurStr);
            }
        });
        levelDialog.show();
    }

    public void volume(View v) {
        volDialog(this);
    }
    public void seek(View v) {
        seekDialog(this);
    }
    public void faqAction(View v) {
        Intent intent = new Intent(this, FaqActivity.class);
        startActivity(intent);
    }
    public void msgAction(View v) {
        // ACTION_SENDTO with a mailto URI lets only email apps handle it. The catch covers the
        // case where no app can take the intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:?subject=Suggestion&to=feedback@mail.example"));
        try {
            startActivity(Intent.createChooser(intent, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public void featureAction(View v) {

        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("TYPE","FEATURE");
        startActivity(intent);
    }
    public void scheduleAction(View v) {
        Intent intent = new Intent(this, ScheduleActivity.class);
        startActivity(intent);
    }
    public void notifyTeamAction(View v) {
        Intent intent = new Intent(this, NotifyTeamsActivity.class);
        startActivity(intent);
    }

    public void inviteAction(View v) {
        invite();
    }

    /**
     * Shares a fixed subject and message through a chooser. FLAG_ACTIVITY_NEW_TASK lets the
     * chooser start as a task of its own.
     */
    public void invite() {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try caststreams for NHL games!");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "I'm using caststreams for watching live NHL games and I recommend it. Click here: https://www.streams.example");

            Intent chooserIntent = Intent.createChooser(shareIntent, "Share with");
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooserIntent);
    }

    public void ratingAction(View v) {
        Intent intent = new Intent(this, RatingActivity.class);
        startActivity(intent);
    }

    /**
     * Removes the stored USERNAME and G_SIGNIN keys, then opens the login screen. The removal goes
     * through a new local UserDB rather than the static helper.
     */
    public void sOutAction(View v) {
        UserDB userHelper = new UserDB(this);
        userHelper.removeQuery("USERNAME");
        userHelper.removeQuery("G_SIGNIN");
        Intent intent = new Intent(this, GLoginActivity.class);
        startActivity(intent);
    }

    public void closeApp(View v) {
        ExitActivity.exitApplication(this);
    }

    @Override
    public void processFinish(JSONObject output) throws JSONException {
        if(output.getString("status").equalsIgnoreCase("success")) {
            if(output.has("link")) {
                String url = output.getString("link");
                // The session token is appended as the only query parameter of the link.
                url = url + "?token=" + token;
                // The probe's webm type is used only to count the apps that can open the link. The
                // intent actually started carries the URL alone, with no type.
                Intent probe=new Intent(Intent.ACTION_VIEW);
                probe.setDataAndType(Uri.parse(url), "video/webm");
                List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(probe, 0);
                int counter = pkgAppsList.size();
                // Handlers whose description contains "photo" are not counted. For example, three
                // handlers with one photo viewer give a count of 2, and the link opens. A count of
                // 0 shows the install prompt instead.
                for (Object object : pkgAppsList) {
                    if(object.toString().contains("photo")){
                        counter--;
                    }
                }
                if(counter == 0){
                    Toast.makeText(this, "Please install a video player like VLC or MXPlayer", Toast.LENGTH_LONG).show();
                }
                else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            } else {
                Toast.makeText(this,"link not found",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
