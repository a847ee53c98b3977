// Stand-in for com.google.android.gms.appindexing.AppIndexApi (Google App Indexing). No indexing
// service is here: start and end only log, with tag "AppIndex": "start <action>" / "end <action>".
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {
    private static final String TAG = "AppIndex";

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
        Log.i(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.i(TAG, "end " + action);
    }
}
