package com.lormenix.britenglish.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono PCM from the microphone and hands every buffer read to
 * Callback.onVoice on a background thread. The caller decides when a take starts and ends:
 * it calls onVoiceStart right after start() and onVoiceEnd itself before stop(), so the
 * recorder calls neither of them.
 */
public class VoiceRecorder {

    private static final int[] SAMPLE_RATE_CANDIDATES = new int[]{16000, 44100, 22050, 11025};

    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public interface Callback {
        void onVoiceStart();

        void onVoice(byte[] data, int size);

        void onVoiceEnd();
    }

    private final Callback mCallback;

    private AudioRecord mAudioRecord;

    private Thread mThread;

    private byte[] mBuffer;

    public VoiceRecorder(Callback callback) {
        mCallback = callback;
    }

    /**
     * Opens the microphone at the first sample rate it accepts and starts reading.
     */
    public void start() {
        mAudioRecord = createAudioRecord();
        if (mAudioRecord == null) {
            return;
        }
        mAudioRecord.startRecording();
        mThread = new Thread(new ProcessVoice(mAudioRecord, mBuffer));
        mThread.start();
    }

    /**
     * Stops reading and releases the microphone. The reading thread has ended when this returns,
     * so no onVoice call follows.
     */
    public void stop() {
        if (mThread != null) {
            mThread.interrupt();
            mAudioRecord.stop();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * The sample rate of the current recording, or 0 when nothing is recording.
     */
    public int getSampleRate() {
        if (mAudioRecord != null) {
            return mAudioRecord.getSampleRate();
        }
        return 0;
    }

    private AudioRecord createAudioRecord() {
        for (int sampleRate : SAMPLE_RATE_CANDIDATES) {
            final int sizeInBytes = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, ENCODING);
            if (sizeInBytes <= 0) {
                continue;
            }
            final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, CHANNEL, ENCODING, sizeInBytes);
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mBuffer = new byte[sizeInBytes];
                return audioRecord;
            }
            audioRecord.release();
        }
        return null;
    }

    private class ProcessVoice implements Runnable {
        private final AudioRecord mRecord;
        private final byte[] mData;

        ProcessVoice(AudioRecord record, byte[] data) {
            mRecord = record;
            mData = data;
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                final int size = mRecord.read(mData, 0, mData.length);
                if (size > 0 && !Thread.currentThread().isInterrupted()) {
                    mCallback.onVoice(mData, size);
                }
            }
        }
    }
}
