// Stand-in for com.google.android.gms.cast.framework.CastSession (Google Cast SDK): a session with
// the in-process stand-in receiver, which keeps the volume (0.0..1.0) and the media client.
// Volume changes are logged with tag "CastReceiver": "volume <v>".
package com.google.android.gms.cast.framework;

import android.util.Log;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private double volume = 0.5;

    CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) throws IOException {
        this.volume = Math.max(0.0, Math.min(1.0, volume));
        Log.i("CastReceiver", "volume " + this.volume);
    }
}
