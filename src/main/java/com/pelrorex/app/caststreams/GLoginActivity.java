/*
 * Landing screen with two buttons whose handlers open the next account screen with a slide
 * transition, while the landing itself stays open beneath it.
 */
package com.pelrorex.app.caststreams;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Sign-in landing, opened by SplashActivity and by sign-out. It leads to SignInActivity and
 * SignUpActivity.
 */
public class GLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glogin);
    }

    /**
     * The public access and single View parameter match the android:onClick handler form, so the
     * signature must stay as it is.
     */
    public void signInAction(View view) {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        // This is applied right after startActivity so the slide replaces the default transition
        // for this launch only.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signUpAction(View view) {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
