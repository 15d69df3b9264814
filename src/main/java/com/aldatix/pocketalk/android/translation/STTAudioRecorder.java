package com.aldatix.pocketalk.android.translation;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;
import com.aldatix.pocketalk.android.translation.listener.RecordingListener;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton audio recorder class
 * used to read data from the microphone using AudioRecord
 * and pass it on to a RecordingListener
 */
public class STTAudioRecorder {
    /**
     * Shared by every instance. The read loop checks it before each read, so setting it true ends
     * the loop after the current read.
     */
    public static AtomicBoolean stopRequested = new AtomicBoolean(false);
    public static boolean recording = false;

    private static AudioRecord audioRecord = null;
    private static STTAudioRecorder instance = null;

    private ReadAudioDataTask readTask;
    private int bufferSize;
    private int sampleRate;
    private boolean firstAttempt = true;

    private RecordingListener listener = null;

    public static STTAudioRecorder getInstance(){
        if(instance == null){
            synchronized(STTAudioRecorder.class){
                instance = new STTAudioRecorder();
            }
        }
        return instance;
    }

    private STTAudioRecorder(){
        // Sized for 16000 Hz here; initializeAndStart recomputes it for the rate that is
        // passed.
        bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Runs readAudioData on the background worker so the blocking reads stay off the thread that
     * started recording.
     */
    private class ReadAudioDataTask extends BackgroundWorker<Void, Void>{
        private ReadAudioDataTask(){
            super(new Void[0]);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PTLog.logVoiceDebug("BackgroundWorker", "ReadAudioDataTask>>doInBackground()>> inside doinbackground");
            readAudioData();
            return null;
        }
    }

    /**
     * stopRecording sets stopRequested to true and releases the old recorder, so the flag must be
     * cleared after it or the new read loop would exit at once. If the recorder fails to
     * initialize, no read task starts and the listener gets no callback. Exceptions are only
     * logged.
     */
    private synchronized void startRecording(){
        PTLog.logVoiceDebug("STTAudioRecorder", ">>startRecording()>> inside startRecording");
        try {
            stopRecording();
            this.stopRequested.set(false);
            PTLog.logVoiceDebug("STTAudioRecorder", ">>startRecording()>> mbExit: " + stopRequested.get());
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
                PTLog.logVoiceDebug("STTAudioRecorder", ">>startRecording()>> recorder state == STATE_INITIALIZED");
                audioRecord.startRecording();
                PTLog.logVoiceDebug("STTAudioRecorder", ">>startRecording()>> recording started");
                // Only one read task is kept, so any earlier one is cancelled before the new one
                // starts.
                if(readTask != null) readTask.cancel(true);
                readTask = new ReadAudioDataTask();
                readTask.execute();
            }
        } catch (Exception e){
            PTLog.logVoiceDebug("STTAudioRecorder", ">>startRecording()>> recording exception>>"+e.getMessage());
        }
    }

    private void readAudioData(){
        PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> inside readAudioData");
        AudioRecord recorder = audioRecord;
        try {
            PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> mbExit.get(): "+stopRequested.get());
            while(!stopRequested.get() && recorder == audioRecord) {
                // A fresh buffer each pass, so a buffer passed to onAudioData is not overwritten
                // by the next read.
                byte[] buf = new byte[bufferSize];
                int readBytes = recorder.read(buf, 0, buf.length);
                if (recorder != audioRecord) return;
                //a failed read reinitializes the recorder once; a second failure stops recording
                PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>readBytes: " + readBytes);
                // A negative read result is an AudioRecord error code. firstAttempt is never set
                // back to true, so only the first failure in this instance's lifetime restarts the
                // recorder.
                if (readBytes < 0) {
                    PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> isFirstTime: " + firstAttempt);
                    if (firstAttempt) {
                        PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>reinitialize recorder");
                        firstAttempt = false;
                        // startRecording creates a new recorder and read task. Returning here
                        // skips destroyRecorder below, which would otherwise release the new
                        // recorder.
                        startRecording();
                        PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> Returning after re-initializing");
                        return;
                    } else {
                        stopRequested.set(true);
                        if (listener != null)
                            listener.onTextResult("Read data is less than 0");
                        PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> Returning Read data is less than 0");
                        return;
                    }
                }
                //feed the microphone level to the listener
                int logAmp = (int) (Math.sqrt(Utill.computeAmplitudePercent(Utill.bytesToShorts(buf))));
                if (listener != null)
                    listener.onRecordingError(logAmp);
                if (listener != null) {
                    PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> mRecordingListener is found");
                    listener.onAudioData(buf);
                    PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> sent stream through listener");
                }
            }
            PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> recording is finished");
        } catch (Exception e) {
            PTLog.logVoiceDebug("STTAudioRecorder", ">>readAudioData()>> recording error: "+e.getMessage());
            if(listener != null)
                listener.onTextResult(e.getMessage());
        }
        // Reached after a normal stop or an exception, but not after the failed-read returns
        // above. The recorder is released afterwards, unless a newer start has replaced it.
        synchronized (this) {
            if (recorder != audioRecord) return;
            if(listener != null)
                listener.onRecordingStart();
            destroyRecorder();
        }
    }

    private void destroyRecorder(){
        PTLog.logVoiceDebug("STTAudioRecorder", ">>destroyRecorder()>> inside destroyRecorder");
        if(audioRecord != null) {
            PTLog.logVoiceDebug("STTAudioRecorder", ">>destroyRecorder()>> audio recorder object is found");
            try {
                audioRecord.stop();
                audioRecord.release();
                PTLog.logVoiceDebug("STTAudioRecorder", ">>destroyRecorder()>> destroyed recorder successfully");
            } catch (Exception e) {
                PTLog.logVoiceDebug("STTAudioRecorder", ">>destroyRecorder()>> destroy exception: " + e.getMessage());
            }
        } else
            PTLog.logVoiceDebug("STTAudioRecorder", ">>destroyRecorder()>> audio recorder object is not found");
        // Cleared even if stop or release throws, so the next start always builds a new
        // AudioRecord.
        audioRecord = null;
        recording = false;
    }

    /**
     * The rate and listener are replaced before starting, and any recording already running is
     * torn down first.
     */
    public void initializeAndStart(int sampleRate, RecordingListener listener){
        this.sampleRate = sampleRate;
        this.listener = listener;
        PTLog.logVoiceDebug("STTAudioRecorder", "initializeAndStartRecorder()>>initialized recorder>> samplerate: " + this.sampleRate);
        bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        startRecording();
    }

    private void stopRecording(){
        stopRequested.set(true);
        destroyRecorder();
    }

    /**
     * The listener is kept, so the ending read loop still reports completion and the final frame
     * goes out. The loop releases the recorder itself after its current read, so the recorder is
     * never released under a read in progress.
     */
    public void stop(){
        stopRequested.set(true);
    }

}
