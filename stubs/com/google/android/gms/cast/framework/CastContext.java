// Stand-in for com.google.android.gms.cast.framework.CastContext (Google Cast SDK). One shared
// instance per application; one stand-in receiver is always available, so the cast state is
// NOT_CONNECTED, or CONNECTED while a session runs.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static CastContext sharedInstance;

    private final Context appContext;
    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    private CastContext(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.appContext != appContext) {
            sharedInstance = new CastContext(appContext);
        }
        return sharedInstance;
    }

    // Only needed below Android 4.0; nothing to do here.
    public void registerLifecycleCallbacksBeforeIceCreamSandwich(FragmentActivity activity,
            Bundle savedInstanceState) {
    }

    // Only handled below Android 4.1; the key event goes on to the activity.
    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (!castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
        listener.onCastStateChanged(getCastState());
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    void notifyCastState() {
        int state = getCastState();
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }

    private int getCastState() {
        return sessionManager.getCurrentCastSession() != null
                ? CastState.CONNECTED : CastState.NOT_CONNECTED;
    }
}
