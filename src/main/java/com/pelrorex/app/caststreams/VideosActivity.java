/*
 * Lists one team's videos and controls playback. onCreate reads TEAM and NAME from the launching
 * intent and requests that team's videos from HttpManager. It also starts a one-second timer that
 * reads STATE, CTRL_STATE and STYPE from UserDB to update the play button, seek button and control
 * panel. processFinish fills the list from the reply's "videos". Tapping an item stores STYPE
 * "VIDEOS", then sends the item's first url to HomeActivity when a cast session is connected, or
 * opens it with an ACTION_VIEW intent otherwise. The button handlers forward to HomeActivity's
 * static methods.
 */
package com.pelrorex.app.caststreams;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.IconTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosActivity extends AppCompatActivity implements HttpManager.AsyncResponse {

    private String[] listValues = new String[0];
    private String[] listDates = new String[0];
    private ProgressBar pBar;
    private TextView tStatus;
    private JSONArray jArr;
    private UserDB userHelper;
    private Timer timer = new Timer();
    private TimerTask mTimerTask;
    private String state;
    private String ctrl_state;
    private String type;
    private final Handler timerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        pBar = (ProgressBar) findViewById(R.id.progressBar);
        tStatus = (TextView) findViewById(R.id.pText);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with TEAM and NAME.
        String team = extras.getString("TEAM");
        String name = extras.getString("NAME");
        setTitle(name);
        HttpManager httpmanager = new HttpManager(this);
        httpmanager.delegate = this;
        httpmanager.getTeamVideos(team);
        userHelper = new UserDB(this);

        if(userHelper.getQuery("ISTV").equals("1"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        final IconTextView pbut = (IconTextView) findViewById(R.id.play_button);
        final IconTextView seek = (IconTextView) findViewById(R.id.seek_button);
        final LinearLayout ctrls = (LinearLayout) findViewById(R.id.dragView);

        mTimerTask = new TimerTask() {
            // Polls the stored playback state and refreshes the controls on the UI thread
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view updates are posted to
                // timerHandler, which was created on the main thread along with the activity.
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        state = userHelper.getQuery("STATE");
                        ctrl_state = userHelper.getQuery("CTRL_STATE");
                        type = userHelper.getQuery("STYPE");

                        // Only PLAY and PAUSE change the icon: PLAY shows the pause glyph and
                        // PAUSE the play glyph, while any other value, including "NULL", leaves
                        // the icon as it is.
                        if(state.equals("PLAY")){
                            userHelper.setQuery("STATE","PLAY");
                            pbut.setText("{fa-pause}");
                        }else if(state.equals("PAUSE")) {
                            userHelper.setQuery("STATE","PAUSE");
                            pbut.setText("{fa-play}");
                        }

                        // Seek is hidden only for FEEDS content; any other STYPE, even "NULL",
                        // shows it.
                        if(type.equals("FEEDS")){

                            seek.setVisibility(View.INVISIBLE);
                        }else{
                            seek.setVisibility(View.VISIBLE);
                        }

                        // The panel is visible only when CTRL_STATE is "SHOW"; a missing key hides
                        // it.
                        if(ctrl_state.equals("SHOW")){

                            ctrls.setVisibility(View.VISIBLE);
                        }else{
                            ctrls.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };

        // The first poll runs after 10 ms, then one runs every 1000 ms until onDestroy cancels the
        // timer.
        timer.schedule(mTimerTask, 10, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further polls, so the timer thread no longer posts updates for this activity's
        // views.
        timer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_schedule, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void pause(View view){

        IconTextView but = (IconTextView) view;


        // The icon follows STATE as it stands before HomeActivity.pause runs; the timer brings it
        // up to date within about a second.
        String state = userHelper.getQuery("STATE");
        if(state.equals("PLAY")){
            userHelper.setQuery("STATE","PLAY");
            but.setText("{fa-pause}");
        }else if(state.equals("PAUSE")){
            userHelper.setQuery("STATE","PAUSE");
            but.setText("{fa-play}");
        }

        HomeActivity.pause(view);

    }
    public void stop(View view){
        HomeActivity.stopMedia();
    }
    public void volume(View view){
        HomeActivity.volDialog(this);
    }
    public void seek(View view){
        HomeActivity.seekDialog(this);
    }

    /**
     * Without "videos" the arrays keep their earlier contents, which are empty on the first reply,
     * and are handed to the adapter as they are.
     */
    @Override
    public void processFinish(JSONObject output) throws JSONException {

        pBar.setVisibility(View.GONE);
        ListView listVideo = (ListView) findViewById(R.id.list);

        if(output.has("videos")){
            jArr = output.getJSONArray("videos");
            listValues = new String[jArr.length()];
            listDates = new String[jArr.length()];

            for (int i=0; i < jArr.length(); i++) {

                listValues[i] = jArr.getJSONObject(i).get("name").toString();

                // Keeps the first ten characters of "date", e.g. "yyyy-MM-dd" from a longer
                // timestamp; a shorter value throws StringIndexOutOfBoundsException, which is not
                // caught here.
                listDates[i] = jArr.getJSONObject(i).get("date").toString().substring(0,10);
            }

            // An empty array gives an empty list with the "No videos" status.
            if(jArr.length()==0){
                tStatus.setText("No videos");
            }
        }

        ListAdapterVideos adapterCustom = new ListAdapterVideos(this, listValues, listDates);

        listVideo.setAdapter(adapterCustom);

        // A new listener is attached for each reply; it reads jArr, so a tapped position maps to
        // the array the adapter was last built from.
        listVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                TextView listName = (TextView) view.findViewById(R.id.list_item_name);
                // The name shown in the row becomes the title sent for casting.
                String lItem = (String) listName.getText();
                UserDB userHelper = new UserDB(VideosActivity.this);
                String url="";
                try {
                    // Only the first entry of the item's "url" array is used; on a JSONException
                    // url keeps its initial value and is still used below.
                    url = jArr.getJSONObject(position).getJSONArray("url").getString(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                userHelper.setQuery("STYPE", "VIDEOS");

                // Casting is used only when HomeActivity holds a non-null, connected session;
                // otherwise the url goes to whatever app handles ACTION_VIEW.
                if (HomeActivity.mCastSession != null && HomeActivity.mCastSession.isConnected()) {

                    HomeActivity.sendMedia("VIDEOS", lItem, url);

                }else{

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

            }
        });

    }
}
