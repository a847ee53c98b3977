/*
 * Requests a password reset for the typed email through HttpManager and reports the reply.
 * resetPwdAction disables the reset button and sends the email. processFinish, reached through the
 * delegate, shows a toast for the reply and then re-enables the button, so a reply is expected
 * after each send.
 */
package com.pelrorex.app.caststreams;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends AppCompatActivity implements HttpManager.AsyncResponse {
    private UserDB userHelper;
    Button rBut;
    String email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);

        userHelper = new UserDB(this);

        if(userHelper.getQuery("ISTV").equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reset, menu);
        return true;
    }

    /**
     * No items are handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    public void resetPwdAction(View view) {
        // Looked up by id rather than taken from the clicked view, so this works whichever view is
        // passed in.
        rBut    = (Button) findViewById(R.id.reset_but);
        EditText mail    = (EditText) findViewById(R.id.reset_email);

        email   = mail.getText().toString();

        rBut.setText("Resetting");
        rBut.setEnabled(false);

        HttpManager httpmanager = new HttpManager(this);
        httpmanager.delegate = this;
        httpmanager.resetPwd(email);
    }

    @Override
    public void processFinish(JSONObject output) throws JSONException {
        // The checks run independently: an error key and a status of error each show the not-found
        // toast, so a reply that carries both shows it twice. A status other than success or error
        // shows no toast.
        if(output.has("error")) {
            Toast.makeText(ResetActivity.this, "Email does not exist.", Toast.LENGTH_SHORT).show();
        }

        if(output.has("status")) {
            if(output.getString("status").equals("success")) {
                Toast.makeText(ResetActivity.this, "An email has been sent to reset the password.", Toast.LENGTH_SHORT).show();
            }
        }

        if(output.has("status")) {
            if(output.getString("status").equals("error")) {
                Toast.makeText(ResetActivity.this, "Email does not exist.", Toast.LENGTH_SHORT).show();
            }
        }

        rBut.setEnabled(true);
        // Restores the button label from the reset string resource.
        rBut.setText(R.string.reset);
    }
}
