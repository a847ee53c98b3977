/*
 * Sends either a message or a feature suggestion typed into the desc field, chosen by the TYPE
 * extra (MSG or FEATURE). The send button is disabled while the request is out. processFinish,
 * reached through the HttpManager delegate, shows a toast for the result and re-enables the
 * button.
 */
package com.pelrorex.app.caststreams;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends Activity implements HttpManager.AsyncResponse{
    private String type;
    private UserDB userHelper;
    /**
     * Set on each send and used by processFinish to restore the button, so a reply has to follow a
     * send.
     */
    Button sBut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        userHelper = new UserDB(this);

        if(userHelper.getQuery("ISTV").equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Bundle extras = getIntent().getExtras();

        // TYPE must be present because it is read again on every send.
        type     = extras.getString("TYPE");

        if(type.equals("FEATURE")) {
            getActionBar().setTitle("Suggest feature");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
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

    public void sendMsgFeatureAction(View view) {
        HttpManager httpmanager = new HttpManager(this);
        httpmanager.delegate = this;

        sBut = (Button) view;

        // The text field is found as a sibling of the tapped button, inside the same parent view.
        TextView t = (TextView) ((View) view.getParent()).findViewById(R.id.desc);

        view.setEnabled(false);


        Log.w("TYPE",type);
		// Only MSG and FEATURE send anything; for any other type nothing is sent and the button,
		// already disabled above, stays disabled.
		if(type.equals("MSG")) {

			Log.w("sendMSG", t.getText().toString());

			sBut.setText("Sending");
			sBut.setEnabled(false);

			httpmanager.sendMsg(t.getText().toString());

		} else if(type.equals("FEATURE")) {

			Log.w("sendFEATURE", t.getText().toString());

            sBut.setText("Sending");
            sBut.setEnabled(false);

			httpmanager.sendFeature(t.getText().toString());
		}
    }

    @Override
    public void processFinish(JSONObject output) throws JSONException {
        // Every reply, whether success or not, ends with the button reset to Send and enabled.
        if(output.getString("status").equals("success")) {
            Toast.makeText(this, "Sent !!!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        sBut.setText("Send");
        sBut.setEnabled(true);
    }
}
