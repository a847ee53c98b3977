// Stand-in for com.google.android.gms.cast.MediaStatus (Google Cast SDK): the receiver's player
// state (1 idle, 2 playing, 3 paused, 4 buffering).
package com.google.android.gms.cast;

public class MediaStatus {
    private final int playerState;

    public MediaStatus(int playerState) {
        this.playerState = playerState;
    }

    public int getPlayerState() {
        return playerState;
    }
}
