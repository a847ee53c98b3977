/*
 * Asks the user for a rating and sends it through HttpManager; on success it thanks the user and
 * moves on to HomeActivity. rateAction is a click handler that reads the rating from the tapped
 * button's tag. This activity registers itself as the delegate, so the server's reply comes back
 * through processFinish.
 */
package com.pelrorex.app.caststreams;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class RateIntroActivity extends Activity implements HttpManager.AsyncResponse {
    private UserDB userHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_intro);


        userHelper = new UserDB(this);

        // An ISTV value of 1 forces landscape.
        if(userHelper.getQuery("ISTV").equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rate_intro, menu);
        return true;
    }

    public void rateAction(View view) {
        Button rBut = (Button) view;
        // Each rating button carries its value as a String tag; a tag of any other type would fail
        // this cast.
        String rate = (String)rBut.getTag();

        HttpManager httpmanager = new HttpManager(this);
        httpmanager.delegate = this;
        httpmanager.setRate(rate);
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
        // Only a status of success moves on; any other status shows an error toast and keeps the
        // user here. A reply with no status key throws JSONException to the caller.
        if(output.getString("status").equals("success")) {
            Toast.makeText(this, "Thanks for your feedback.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this,HomeActivity.class);
            // TYPE SPLASH is the mode that HomeActivity receives from this screen.
            intent.putExtra("TYPE"  , "SPLASH");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        } else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
