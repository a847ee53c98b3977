// Stand-in for com.google.android.gms.appindexing.Action (Google App Indexing): an action on a
// page of the app, given to AppIndexApi.start / end.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    private final String type;
    private final String name;
    private final Uri webUrl;
    private final Uri appUri;

    private Action(String type, String name, Uri webUrl, Uri appUri) {
        this.type = type;
        this.name = name;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name, webUrl, appUri);
    }

    @Override
    public String toString() {
        return name + " " + type + " " + webUrl + " " + appUri;
    }
}
