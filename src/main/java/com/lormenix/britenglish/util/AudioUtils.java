package com.lormenix.britenglish.util;

import android.media.MediaPlayer;

public class AudioUtils {

    public static void releaseMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.release();
    }

    /**
     * Exceptions are printed, not rethrown, so callers get no signal that playback failed.
     */
    public static void playAudio(final MediaPlayer mediaPlayer, String filePath, final onAudioEndListener listener) {
        try {
            // Start playing only once the source is prepared
            if (prepareAudio(mediaPlayer, filePath, listener)) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the source could not be set or prepared; the failure is printed.
     */
    public static boolean prepareAudio(final MediaPlayer mediaPlayer, String filePath, final onAudioEndListener listener) {
        // reset() returns the player to idle, the only state that accepts setDataSource, so a
        // player used before can be reloaded. prepare() blocks the calling thread until the source
        // is ready.
        try {
            // Reset the media player
            mediaPlayer.reset();

            // Specify the path for the audio reference
            mediaPlayer.setDataSource(filePath);

            // Prepare the media player
            mediaPlayer.prepare();

            // Notify the listener when the audio has finished playing
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A null listener is allowed; completion is then ignored.
                    if (listener != null) {
                        listener.onAudioEnd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void pauseMediaPlayer(final MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Resuming is start() again, which continues from the paused position.
     */
    public static void resumeMediaPlayer(final MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public interface onAudioEndListener {
        void onAudioEnd();
    }
}
