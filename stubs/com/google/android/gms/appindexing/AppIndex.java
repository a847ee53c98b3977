// Stand-in for com.google.android.gms.appindexing.AppIndex (Google App Indexing): the API to add
// to a GoogleApiClient and the AppIndexApi entry point.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
