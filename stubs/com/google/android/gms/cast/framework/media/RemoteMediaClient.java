// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK): the
// media channel of the in-process stand-in receiver. It keeps the loaded media, the player state
// (1 idle, 2 playing, 3 paused), the position and the stream duration (0 for LIVE, 600000 ms
// otherwise). Each command is logged with tag "CastReceiver" ("load <contentId> <contentType>
// <streamType>", "play", "pause", "stop", "seek <ms>") and answered with a success Status on the
// main looper.
package com.google.android.gms.cast.framework.media;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaClient {
    private static final String TAG = "CastReceiver";
    private static final long BUFFERED_DURATION_MS = 600000;

    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long position;

    public interface MediaChannelResult extends Result {

        Status getStatus();
    }

    public PendingResult<MediaChannelResult> load(MediaInfo info, boolean autoplay, long playPosition) {
        long duration = info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE ? 0 : BUFFERED_DURATION_MS;
        mediaInfo = new MediaInfo.Builder(info.getContentId())
                .setContentType(info.getContentType())
                .setStreamType(info.getStreamType())
                .setMetadata(info.getMetadata())
                .setStreamDuration(duration)
                .build();
        position = playPosition;
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        Log.i(TAG, "load " + info.getContentId() + " " + info.getContentType() + " " + info.getStreamType());
        return success();
    }

    public PendingResult<MediaChannelResult> play() {
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        Log.i(TAG, "play");
        return success();
    }

    public PendingResult<MediaChannelResult> pause() {
        playerState = MediaStatus.PLAYER_STATE_PAUSED;
        Log.i(TAG, "pause");
        return success();
    }

    public PendingResult<MediaChannelResult> stop() {
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        Log.i(TAG, "stop");
        return success();
    }

    public PendingResult<MediaChannelResult> seek(long seekPosition) {
        position = seekPosition;
        Log.i(TAG, "seek " + seekPosition);
        return success();
    }

    // Null while no media is loaded.
    public MediaStatus getMediaStatus() {
        return mediaInfo == null ? null : new MediaStatus(playerState);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        return position;
    }

    public boolean isPlaying() {
        return mediaInfo != null && playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    private PendingResult<MediaChannelResult> success() {
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }
}
