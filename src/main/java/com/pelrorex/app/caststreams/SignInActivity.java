/*
 * Signs a user in: signInReqAction reads the email and password fields beside the pressed button,
 * disables that button and passes them with device identifiers to HttpManager, which later calls
 * processFinish with the JSON reply. A reply holding "user" stores the email, token, first name
 * and interest list in UserDB and opens HomeActivity. An "error" key, or any reply that has
 * neither key, shows a toast and re-enables the button. processFinish reads the email, pwd and
 * signInBut fields set in signInReqAction, so it depends on a button press having come first.
 */
package com.pelrorex.app.caststreams;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements HttpManager.AsyncResponse {

    public TextView email,pwd;
    Button signInBut;
    private UserDB userHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        userHelper = new UserDB(this);

        // A missing ISTV entry comes back as the text "NULL", which is not "1", so the orientation
        // is left unchanged.
        if(userHelper.getQuery("ISTV").equals("1"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    public void resetAction(View view){

        Intent intent = new Intent(this, ResetActivity.class);
        startActivity(intent);

    }

    public void signInReqAction(View view){

        // The inputs are looked up from the button's parent, so the email and pwd views must share
        // that parent in the layout.
        View container = (View) view.getParent();
        email = (TextView) container.findViewById(R.id.email);

        pwd = (TextView) container.findViewById(R.id.pwd);

        signInBut = (Button) view;
        signInBut.setText("Signing In");
        // The button stays disabled until processFinish handles an error or a success reply.
        signInBut.setEnabled(false);
        HttpManager httpmanager = new HttpManager(this);
        httpmanager.delegate = this;
        httpmanager.signin(email.getText().toString(),pwd.getText().toString(), Util.getMacAddress(this), Util.getAndroidId(this), Util.getIPAddress());

    }

    @Override
    public void processFinish(JSONObject output) throws JSONException {

        UserDB userHelper = new UserDB(this);

        // The label is reset for every reply, including the hosturl case, where the button stays
        // disabled while the request is repeated.
        signInBut.setText("Sign In");

        // A reply with "hosturl" sends the same sign-in again and waits for its reply.
        if (output.has("hosturl")) {

            // The return below keeps this reply out of the error and success checks; only the
            // repeated request's reply reaches them.
            HttpManager httpmanager = new HttpManager(this);
            httpmanager.delegate = this;

            httpmanager.signin(this.email.getText().toString(), pwd.getText().toString(),
                    Util.getMacAddress(this), Util.getAndroidId(this), Util.getIPAddress());
            return;

        }

         if(output.has("error")){

            Toast.makeText(this,"Wrong credentials." , Toast.LENGTH_SHORT).show();
            signInBut.setEnabled(true);
        }else if(output.has("user")) {

            // The token is read from the top level of the reply, while email and firstname come
            // from inside "user"; any missing key throws JSONException out of processFinish.
            String token = output.getString("token");

            String email = output.getJSONObject("user").getString("email");
            String name = output.getJSONObject("user").getString("firstname");

            userHelper.setQuery("USERNAME", email);
            userHelper.setQuery("TOKEN", token);
            userHelper.setQuery("NAME", name);

            // The interest array is stored as its JSON text, so readers must parse it back into a
            // JSONArray.
            String interest = output.getJSONArray("interest").toString();
            userHelper.setQuery("INTEREST", interest);
            Log.w("INTEREST", interest);

            signInBut.setEnabled(true);

            Log.w("CAST", "SignIn");
            Toast.makeText(this,name , Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }else{
            Toast.makeText(this,"Sorry, something went wrong." , Toast.LENGTH_SHORT).show();
            signInBut.setEnabled(true);
        }
    }


}
