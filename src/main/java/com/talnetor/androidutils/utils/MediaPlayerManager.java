/*
 * Keeps at most one MediaPlayer in static state shared by every caller, so starting a new clip
 * releases the old player first. paused records only a pause made through this class; isPause and
 * resume depend on it, and release clears it.
 */
package com.talnetor.androidutils.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One shared MediaPlayer for voice clips: play, pause, resume and release.
 */
public class MediaPlayerManager {

    private static MediaPlayer mediaPlayer;
    private static boolean paused;

    /**
     * Plays a local path or URL from the start once it is loaded, stopping whatever played before.
     * A source that cannot be opened is reported to onErrorListener.
     */
    public static void playSound(String url, MediaPlayer.OnCompletionListener onCompletionListener,
                                 MediaPlayer.OnErrorListener onErrorListener) {
        // This also resets paused, so resume does nothing after a new play until pause is called
        // again.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        // prepareAsync returns at once and playback begins only in this callback, so isPlaying
        // stays false until loading finishes.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // The error listener is called directly with MEDIA_ERROR_UNKNOWN, and the failed
            // player stays assigned until the next release.
            onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public static boolean isPause() {
        return paused;
    }

    public static void pause() {
        // Only a player that is playing gets paused, so a pause during preparation leaves paused
        // false.
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public static void resume() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
    }
}
