/*
 * Shows donation content in a WebView. It first loads a placeholder, then the HTML that
 * HttpManager.getDonate delivers to processFinish. A reply without "data" replaces the placeholder
 * with an error message instead.
 */
package com.pelrorex.app.caststreams;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DonateActivity extends AppCompatActivity implements HttpManager.AsyncResponse {

    private WebView w;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate2);

        w = (WebView)findViewById(R.id.wView);
        w.loadData("<h2> Loading ... </h2>", "text/html", "utf-8");

        HttpManager httpmanager = new HttpManager(this);
        httpmanager.delegate = this;
        httpmanager.getDonate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes the screen with the push_in and push_out transition.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.push_in, R.anim.push_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void processFinish(JSONObject output)  throws JSONException {
        if(output.has("data")){
            // The reply's data string is loaded as the page's HTML, read as UTF-8.
            String data = output.getString("data");
            w.loadData(data, "text/html", "utf-8");
        }else{
            w.loadData("<h3> Something went wrong. Please try again! </h3>", "text/html", "utf-8");
        }
    }
}
