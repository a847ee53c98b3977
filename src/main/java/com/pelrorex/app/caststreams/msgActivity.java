/*
 * Screen that displays text handed in by the activity that started it. Its continue handler
 * replaces it with the home screen.
 */
package com.pelrorex.app.caststreams;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the server's message (the MSG extra) that SplashActivity passes on, then goes on to
 * HomeActivity.
 */
public class msgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        TextView msg = (TextView) findViewById(R.id.msg_text);
        // A missing MSG extra passes null, which TextView shows as empty text.
        msg.setText(getIntent().getStringExtra("MSG"));
    }

    public void continueAction(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        // The home screen is launched with TYPE set to SPLASH, the same value used when it follows
        // the startup screens.
        intent.putExtra("TYPE", "SPLASH");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // finish comes after the transition is set, so Back from home does not return to this
        // message.
        finish();
    }
}
