package com.kubility.demo;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the MP3 recorder library (com.kubility.demo.MP3Recorder), which records the
 * microphone and is not available here. It writes a valid mono MP3 (MPEG-2 Layer III, 32 kbit/s)
 * of silence, as long as the recording runs, on a worker thread. Reports to the handler:
 * 1 started, 2 stopped, -1 the file could not be opened, -2 writing failed. MP3Record ignores 2
 * and reports the end of a recording itself (5 on stop, its cancel code on cancel).
 */
public class MP3Recorder {

    private static final int MSG_REC_STARTED = 1;
    private static final int MSG_REC_STOPPED = 2;
    private static final int MSG_ERROR_CREATE_FILE = -1;
    private static final int MSG_ERROR_WRITE_FILE = -2;

    /** Samples in one MPEG-2 Layer III frame. */
    private static final int SAMPLES_PER_FRAME = 576;
    /** Bit rate of the frames, in kbit/s. */
    private static final int BIT_RATE = 32;

    private String mFilePath;
    private final int mSampleRate;
    private Handler mHandler;
    private volatile boolean mRecording;
    private Thread mThread;

    /**
     * @param sampleRate 16000, 22050 or 24000 (the MPEG-2 rates)
     */
    public MP3Recorder(String filePath, int sampleRate) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public synchronized void start(final String filePath) {
        if (mRecording) {
            return;
        }
        mFilePath = filePath;
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(filePath);
            }
        });
        mThread.start();
    }

    /** Ends the recording and waits until the file is complete. */
    public void stop() {
        Thread thread;
        synchronized (this) {
            mRecording = false;
            thread = mThread;
            mThread = null;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(String filePath) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(filePath);
        } catch (IOException e) {
            mRecording = false;
            send(MSG_ERROR_CREATE_FILE);
            return;
        }
        send(MSG_REC_STARTED);
        byte[] frame = silentFrame();
        long startTime = System.currentTimeMillis();
        long framesWritten = 0;
        try {
            do {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
                // Writes as many frames as the time since the start holds.
                long elapsed = System.currentTimeMillis() - startTime;
                long framesDue = elapsed * mSampleRate / SAMPLES_PER_FRAME / 1000;
                for (; framesWritten < framesDue; framesWritten++) {
                    out.write(frame);
                }
            } while (mRecording);
            out.close();
        } catch (IOException e) {
            mRecording = false;
            send(MSG_ERROR_WRITE_FILE);
            return;
        }
        send(MSG_REC_STOPPED);
    }

    /**
     * One frame: header (sync, MPEG-2, Layer III, no CRC, 32 kbit/s, the sample rate, mono)
     * followed by zeroed side info and data, which decodes to silence.
     */
    private byte[] silentFrame() {
        int rateIndex = mSampleRate == 22050 ? 0 : mSampleRate == 24000 ? 1 : 2;
        byte[] frame = new byte[72 * BIT_RATE * 1000 / mSampleRate];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF3;
        frame[2] = (byte) (0x40 | (rateIndex << 2));
        frame[3] = (byte) 0xC0;
        return frame;
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
