/*
 * Application subclass whose startup runs only the default Application setup.
 */
package com.pelrorex.app.caststreams;

import android.app.Application;

public class CastApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
