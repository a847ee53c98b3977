// Stand-in for com.google.android.gms.cast.framework.Session (Google Cast SDK): a session with a
// receiver, connected from its start until it ends.
package com.google.android.gms.cast.framework;

public abstract class Session {
    boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
