/*
 * Startup screen. It first fetches "host" from Firebase Remote Config, or reads it from the
 * bundled defaults when the fetch fails, into HttpManager.casturl. Only then does it pick the next
 * screen, so casturl is set before any request goes out. With no stored USERNAME or TOKEN it opens
 * GLoginActivity; otherwise it requests feeds. processFinish stores the "videos", "schedule",
 * "feeds" and "rating" from a reply in UserDB and counts logins. It then opens msgActivity or
 * HomeActivity, and a "hosturl" reply repeats the request named by its "url".
 */
package com.pelrorex.app.caststreams;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements HttpManager.AsyncResponse {
    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private static final int HIDER_FLAGS = 2;
    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // cacheExpirationSeconds is set to cacheExpiration here, indicating the next fetch request
        // will use fetch data from the Remote Config service, rather than cached parameter values,
        // if cached parameter values are more than cacheExpiration seconds old.
        long cacheExpiration = 2 * 60;
        // The completion listener runs on the main thread once the fetch ends, so the spinner
        // lookup and log line below run before it.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            HttpManager.casturl = mFirebaseRemoteConfig.getString("host");
                        } else {
                            // On a failed fetch the XML defaults are loaded and "host" is read
                            // from them instead.
                            mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
                            HttpManager.casturl = mFirebaseRemoteConfig.getString("host");
                        }

                        HttpManager httpmanager = new HttpManager(SplashActivity.this);
                        httpmanager.delegate = SplashActivity.this;

                        UserDB userHelper = new UserDB(SplashActivity.this);

                        if (userHelper.getQuery("ISTV").equals("1"))
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        // Without a connection no request is made; a message is shown and the user
                        // has to reopen the app.
                        boolean isConnection = httpmanager.checkInternetConnection();

                        String user = userHelper.getQuery("USERNAME");
                        String token = userHelper.getQuery("TOKEN");
                        // Both "NULL" literals are interned constants, so == holds when getQuery
                        // returned its default for a missing row; text read from the database is a
                        // different object and never matches.
                        if ((user == "NULL") || (token == "NULL")) {
                            if (isConnection) {
                                Intent intent = new Intent(SplashActivity.this, GLoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                            } else {
                                TextView conMsg = (TextView) findViewById(R.id.splash_msg);
                                conMsg.setText("Please enable internet and open the app again.");
                            }
                        } else {
                            if (isConnection) {
                                // Feeds are requested only with a stored login; the reply comes
                                // back through processFinish.
                                httpmanager.getFeeds();
                            } else {
                                TextView conMsg = (TextView) findViewById(R.id.splash_msg);
                                conMsg.setText("Please enable internet and reopen the app.");
                            }
                        }
                    }
                });

        spinner=(ProgressBar)findViewById(R.id.progressBar1);

        Log.w("SPLASH","Start");

    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    @Override
    public void processFinish(JSONObject output) throws JSONException {

        UserDB userHelper = new UserDB(this);


        // No return follows, so other keys in an error reply are still handled below.
        if (output.has("error")){
            Intent intentGL = new Intent(this, GLoginActivity.class);
            startActivity(intentGL);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }

        // The suffix of "url" picks the follow-up: "feeds?" repeats getFeeds, "videos?" calls
        // getVideos, and any other url starts nothing; a missing "url" throws JSONException.
        if (output.has("hosturl")) {
            Log.w("HOST", output.getString("url"));
            if(output.getString("url").endsWith("feeds?")){
                HttpManager httpmanager = new HttpManager(this);
                httpmanager.delegate = this;
                httpmanager.getFeeds();
            }
            if(output.getString("url").endsWith("videos?")) {
                HttpManager httpmanager = new HttpManager(this);
                httpmanager.delegate = this;
                httpmanager.getVideos();
            }
        }
        // Arrays are stored as JSON text; ScheduleActivity parses SCHEDULE back into names and
        // start times.
        if (output.has("videos")){
            userHelper.setQuery("VIDEOS",output.getJSONArray("videos").toString());
        }
        if (output.has("schedule")){
            userHelper.setQuery("SCHEDULE",output.getJSONArray("schedule").toString());
        }
        if (output.has("feeds")) {
            userHelper.setQuery("FEEDS", output.getJSONArray("feeds").toString());
            String rating = output.getString("rating");
            userHelper.setQuery("RATING",rating);

            String lCount = userHelper.getQuery("LOGIN_COUNT");
            // A first launch has no LOGIN_COUNT row, so counting starts from 0.
            if(lCount.equals("NULL")){lCount = String.valueOf(0);}
            int lICount=Integer.parseInt(lCount);
            // lICount keeps the value from before this increment, and the message check below uses
            // that earlier value.
            userHelper.setQuery("LOGIN_COUNT",String.valueOf(lICount+1));

            // Show the server message every mCount logins, otherwise go straight home
            Intent intent;
            if(output.has("msg")){
                String mCount = output.getJSONObject("msg").getString("mCount");
                // With mCount "3", the stored counts 0, 3 and 6 show the message, so the first
                // feeds reply after install shows it. An mCount of "0" throws ArithmeticException,
                // and non-numeric text throws NumberFormatException.
                if((lICount % Integer.parseInt(mCount))==0) {
                    String msg = output.getJSONObject("msg").getString("msg");
                    intent = new Intent(this, msgActivity.class);
                    intent.putExtra("MSG", msg);
                }
                else {
                    intent = new Intent(this, HomeActivity.class);
                }
            }
            else {
                intent = new Intent(this, HomeActivity.class);
            }

            // Both possible targets receive TYPE "SPLASH".
            intent.putExtra("TYPE", "SPLASH");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    }

}
