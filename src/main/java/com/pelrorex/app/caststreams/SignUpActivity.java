/*
 * Registers a new account: signUpReqAction reads the email, name and password fields beside the
 * pressed button, disables that button and sends the values with device identifiers through
 * HttpManager. The reply arrives in processFinish. An "error" key or a "status" of "Duplicate"
 * re-enables the button and shows a toast. Any other reply counts as success: the token, email and
 * first name from its "user" object are stored in UserDB, and HomeActivity opens. processFinish
 * reads the view fields that signUpReqAction set.
 */
package com.pelrorex.app.caststreams;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements HttpManager.AsyncResponse{

    public TextView email,name,pwd;
    private UserDB userHelper;

    Button sUpBut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        userHelper = new UserDB(this);

        if(userHelper.getQuery("ISTV").equals("1"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sign_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    public void signUpReqAction(View view) {

        View container = (View) view.getParent();
        email = (TextView) container.findViewById(R.id.email);
        name = (TextView) container.findViewById(R.id.name);
        pwd = (TextView) container.findViewById(R.id.pwd);

        sUpBut = (Button) view;
        sUpBut.setText("Signing Up");
        // The button stays disabled until processFinish handles a reply.
        sUpBut.setEnabled(false);
        HttpManager httpmanager = new HttpManager(this);
        httpmanager.delegate = this;

        httpmanager.signup(email.getText().toString(), name.getText().toString(),
                pwd.getText().toString(), Util.getMacAddress(this),
                Util.getAndroidId(this), Util.getIPAddress());
    }

        @Override
        public void processFinish(JSONObject output) throws JSONException {

            UserDB userHelper = new UserDB(this);

            // No return follows the resend, so this same reply also goes on through the checks
            // below.
            if (output.has("hosturl")) {

                HttpManager httpmanager = new HttpManager(this);
                httpmanager.delegate = this;

                httpmanager.signup(this.email.getText().toString(), this.name.getText().toString(),
                        pwd.getText().toString(), Util.getMacAddress(this),
                        Util.getAndroidId(this), Util.getIPAddress());

            }

            // The checks run in order: "error" first, then a "Duplicate" status, and every other
            // reply is treated as a created account.
            if(output.has("error")){

                sUpBut.setText("Sign Up");
                sUpBut.setEnabled(true);
                Toast.makeText(this,"Please try again." , Toast.LENGTH_SHORT).show();
            }else if(output.has("status") && (output.getString("status").equals("Duplicate"))){

                sUpBut.setText("Sign Up");
                sUpBut.setEnabled(true);
                Toast.makeText(this,"Email already exists." , Toast.LENGTH_SHORT).show();
            }else {

                // Unlike sign-in, the token is read from inside "user"; a reply without "user"
                // throws JSONException from this branch.
                String token = output.getJSONObject("user").getString("token");

                String email = output.getJSONObject("user").getString("email");
                String name = output.getJSONObject("user").getString("firstname");

                userHelper.setQuery("USERNAME", email);
                userHelper.setQuery("TOKEN", token);
                userHelper.setQuery("NAME", name);

                sUpBut.setText("Sign Up");
                sUpBut.setEnabled(true);

                // The toast shows the stored token itself, not the user's name.
                Toast.makeText(this, token, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }

        }
    }
