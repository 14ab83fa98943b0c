/*
 * Wraps a single MediaPlayer that exists only while a clip is loaded. play replaces it,
 * stopPlayback releases it and clears the field, and isPlaying reads it. The completion listener
 * is kept in its own field, so it outlives each player and is set on every new one.
 */
package common;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays one short clip at a time, for the tajweed rules screen. A new clip stops the one before;
 * stopPlayback releases the player, so a finished or stopped clip holds nothing.
 */
public final class TajweedAudioPlayer {
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public final boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Plays the clip that the descriptor points at (a raw resource, stored uncompressed) and
     * closes the descriptor.
     */
    public final void play(AssetFileDescriptor afd) {
        // Releases any earlier player first, so at most one player holds audio resources at a
        // time.
        stopPlayback();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setOnCompletionListener(onCompletionListener);
            player.prepare();
            player.start();
            // The player is stored only after start succeeds, so a clip that fails leaves
            // mediaPlayer null and isPlaying false.
            mediaPlayer = player;
        } catch (IOException e) {
            Timber.e(e, "cannot play the tajweed clip");
            player.release();
        } finally {
            // The descriptor is closed on both the success path and the failure path.
            try {
                afd.close();
            } catch (IOException ignored) {
            }
        }
    }

    public final void stopPlayback() {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        // The field is cleared before stop and release, so isPlaying already reports false while
        // the old player is being torn down.
        mediaPlayer = null;
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }
}
