// Stand-in for the Alibaba OpenIM SDK's ChattingPlayer: plays one voice message at a time
// (a local file) on the loudspeaker or, in earpiece mode, the call stream. A clip that cannot
// be played ends at once, so the caller's completion handling still runs.
package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class ChattingPlayer {

    public static int EAR_MODE_AUDIO_STREAM_TYPE = AudioManager.STREAM_VOICE_CALL;
    public static int UNKNOWN_AUDIO_STREAM_TYPE = -1;

    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private int audioStreamType = UNKNOWN_AUDIO_STREAM_TYPE;

    public ChattingPlayer() {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The stream the next clip plays on; UNKNOWN_AUDIO_STREAM_TYPE means the music stream. */
    public void setAudioStreamType(int type) {
        this.audioStreamType = type;
    }

    public void pause() {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            // nothing is playing
        }
    }

    /** Routes the sound to the earpiece (in-call mode) or back to the loudspeaker. */
    public void setInCallMode(Context context, boolean inCall) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        am.setMode(inCall ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(!inCall);
    }

    /** Plays the clip at path from its start, stopping whatever played before. */
    public void play(String path) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
        }
        try {
            player.reset();
            player.setAudioStreamType(audioStreamType < 0 ? AudioManager.STREAM_MUSIC : audioStreamType);
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }

    public void recycle() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException e) {
                // already gone
            }
            player = null;
        }
    }
}
