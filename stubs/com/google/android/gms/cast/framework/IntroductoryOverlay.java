// Stand-in for com.google.android.gms.cast.framework.IntroductoryOverlay (Google Cast SDK). The
// overlay is a Toast of its title plus the log line "IntroductoryOverlay shown: <title>" (tag
// "IntroductoryOverlay"). With setSingleTime it shows once per install (kept in the app's
// SharedPreferences). remove() dismisses a shown overlay and tells the dismissed listener.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

public class IntroductoryOverlay {
    private static final String TAG = "IntroductoryOverlay";
    private static final String PREFS = "IntroductoryOverlay";
    private static final String KEY_SHOWN = "shown";

    private final Activity activity;
    private final String title;
    private final boolean singleTime;
    private final OnOverlayDismissedListener listener;
    private boolean showing;

    private IntroductoryOverlay(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        singleTime = builder.singleTime;
        listener = builder.listener;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (singleTime && prefs.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        showing = true;
        Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
        Log.i(TAG, "IntroductoryOverlay shown: " + title);
    }

    public void remove() {
        if (showing) {
            showing = false;
            if (listener != null) {
                listener.onOverlayDismissed();
            }
        }
    }

    public interface OnOverlayDismissedListener {

        void onOverlayDismissed();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        // A Toast has no overlay to colour, so the colour is not used.
        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        public Builder setSingleTime() {
            singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
