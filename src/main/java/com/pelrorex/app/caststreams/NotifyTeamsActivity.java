/*
 * Lets the user choose which teams send push notifications. The team list comes from the TEAMS
 * JSON array in UserDB and is shown through ListAdapterNotifyTeams, with an extra All row first.
 * The chosen set lives in the NOTI JSON object, keyed by team name. Each tap toggles one key in
 * NOTI, subscribes to or unsubscribes from the matching Firebase Messaging topic, flips the row's
 * check image and writes NOTI back, so the adapter, which rereads NOTI, stays in step. onStart and
 * onStop open and close an App Indexing view action on the GoogleApiClient built at the end of
 * onCreate.
 */
package com.pelrorex.app.caststreams;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyTeamsActivity extends AppCompatActivity implements HttpManager.AsyncResponse {
    public ListView lv;
    /**
     * Holds the parsed teams; team index i matches list row i+1 because row 0 is All.
     */
    JSONArray team = new JSONArray();
    /**
     * These are static, so they are shared by every instance of this activity and are replaced on
     * each onCreate.
     */
    private static ListAdapter adapterCustom;
    private static UserDB userHelper;
    private GoogleApiClient client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_teams);

        lv = (ListView) findViewById(R.id.list_notify_teams);

        userHelper = new UserDB(this);

        // An ISTV value of 1 locks the screen to landscape.
        if(userHelper.getQuery("ISTV").equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        String tms = userHelper.getQuery("TEAMS");

        // "NULL" is treated as no stored team list, and team stays empty.
        if(!"NULL".equals(tms)) {
            try {
                team = new JSONArray(tms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Seeds NOTI with an All key on first run, so the All row starts checked and the adapter
        // finds parseable JSON from its first draw; this only writes the key and makes no topic
        // subscription.
        if("NULL".equals(userHelper.getQuery("NOTI"))) {
            JSONObject notiObj = new JSONObject();
            try {
                notiObj.put("All", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userHelper.setQuery("NOTI", notiObj.toString());
        }


        adapterCustom = new ListAdapterNotifyTeams(this, getTeamArr(team));
        lv.setAdapter(adapterCustom);

        // Resolved once by name here, then captured by the click listener below.
        final int resUncheck   = getResources().getIdentifier("unchecked", "drawable", getPackageName());
        final int resCheck     = getResources().getIdentifier("checked", "drawable", getPackageName());

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // argument position gives the index of item which is clicked
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                try {

                    String noti = userHelper.getQuery("NOTI");
                    JSONObject notiObj = new JSONObject(noti);

                    ImageView img = (ImageView) v.findViewById(R.id.chkbx);

                    String name ;
                    String shortName ;

                    // Row 0 is the All row and every other row maps back to team[position-1], so
                    // row 3 is team index 2. The stored value is that index, so All is saved as -1
                    // when it is toggled on here.
                    if(position>0) {
                        name = team.getJSONObject(position - 1).getString("name");
                        shortName = team.getJSONObject(position - 1).getString("shortName");
                    } else {
                        name = "All";
                        shortName = "ALL";
                    }

                    // An existing key means the user is subscribed, so it is removed and the topic
                    // dropped; otherwise the key is added and the topic joined. The check image is
                    // set directly because the adapter only redraws later.
                    if(notiObj.has(name)) {
                        notiObj.remove(name);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(shortName);
                        img.setImageResource(resUncheck);
                    } else {
                        notiObj.put(name,position-1);
                        FirebaseMessaging.getInstance().subscribeToTopic(shortName);
                        img.setImageResource(resCheck);
                    }

                    // Writing after every tap keeps NOTI as the single record that the adapter
                    // rereads.
                    userHelper.setQuery("NOTI", notiObj.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Builds the row labels: All first, then each team's name, or "no name" when the object lacks
     * one. A slot stays null if its entry is not a JSON object. With zero teams the result is an
     * empty array, so not even the All row appears.
     */
    private String[] getTeamArr(JSONArray teams) {
        int length = teams.length();
        String[] teamArr = new String[length+1];
        teamArr[0] = "All";
        for(int i=0 ; i<teams.length()  ; i++) {
            try {
                if(teams.getJSONObject(i).has("name")) {
                    teamArr[i+1] = teams.getJSONObject(i).getString("name");
                } else {
                    teamArr[i+1] = "no name";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(length<=0) {
            teamArr = new String[0];
        }

        return teamArr;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void processFinish(JSONObject output) throws JSONException {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects before starting the view action, and onStop ends the action before
        // disconnecting, so the action only runs on a connected client.
        client.connect();
        Action viewAction = Action.newAction("http://schema.org/ViewAction","NotifyTeams Page",Uri.parse("http://host/path"),Uri.parse("android-app://com.pelrorex.app.caststreams/http/host/path"));
        AppIndex.AppIndexApi.start(client,viewAction);
    }
    @Override
    public void onStop(){
        super.onStop();
        Action viewAction = Action.newAction("http://schema.org/ViewAction","NotifyTeams Page",Uri.parse("http://host/path"),Uri.parse("android-app://com.pelrorex.app.caststreams/http/host/path"));
        AppIndex.AppIndexApi.end(client,viewAction);
        client.disconnect();
    }

}
