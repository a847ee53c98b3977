package com.pelrorex.app.caststreams;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists scheduled items from the "SCHEDULE" entry in UserDB, each shown as a name with its start
 * time.
 */
public class ScheduleActivity extends ListActivity {

    private String[] listValues = new String[0];
    private String[] listDates = new String[0];
    private TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        UserDB userHelper = new UserDB(this);
        String sch_vid = userHelper.getQuery("SCHEDULE");

        try {
            Log.w("schedule value", sch_vid);
            // The stored value must be a JSON array of objects with "name" and
            // "startTimeUnixFormat". For a missing entry getQuery returns the text "NULL", which
            // is not a JSON array, so the catch below runs and the list stays empty.
            JSONArray jArr = new JSONArray(sch_vid);
            listValues = new String[jArr.length()];
            listDates = new String[jArr.length()];
            for (int i=0; i < jArr.length(); i++) {

                listValues[i] = jArr.getJSONObject(i).get("name").toString();
                // The start time is passed on as the raw text of the field and is not formatted
                // here.
                listDates[i] = jArr.getJSONObject(i).get("startTimeUnixFormat").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListAdapterVideos adapterCustom = new ListAdapterVideos(this, listValues, listDates);


        setListAdapter(adapterCustom);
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


}
