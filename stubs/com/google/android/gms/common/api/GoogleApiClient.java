// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services). No Play
// services are here: connect and disconnect only log, with tag "GoogleApiClient":
// "connect <apis>" / "disconnect <apis>".
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    private final List<Api> apis;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
        Log.i(TAG, "connect " + apis);
    }

    public void disconnect() {
        Log.i(TAG, "disconnect " + apis);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(apis));
        }
    }
}
