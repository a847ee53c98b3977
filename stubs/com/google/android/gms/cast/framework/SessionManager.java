// Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast SDK). Sessions run
// on one in-process stand-in receiver; the cast button (CastButtonFactory) starts and ends them.
// Logs with tag "CastReceiver": "session started <id> on Stand-in receiver" / "session ended <id>".
package com.google.android.gms.cast.framework;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private static final String TAG = "CastReceiver";
    private static final String DEVICE_NAME = "Stand-in receiver";

    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    // A tap on the cast button starts a session when none runs, else ends the running one.
    void toggleSession() {
        if (currentSession == null) {
            startSession();
        } else {
            endSession();
        }
    }

    private void startSession() {
        CastSession session = new CastSession();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        currentSession = session;
        sessionCount++;
        Log.i(TAG, "session started " + sessionCount + " on " + DEVICE_NAME);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, String.valueOf(sessionCount));
        }
        castContext.notifyCastState();
    }

    private void endSession() {
        CastSession session = currentSession;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        session.connected = false;
        currentSession = null;
        Log.i(TAG, "session ended " + sessionCount);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
        castContext.notifyCastState();
    }
}
