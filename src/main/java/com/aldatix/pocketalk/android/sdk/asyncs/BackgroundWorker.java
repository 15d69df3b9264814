package com.aldatix.pocketalk.android.sdk.asyncs;

import android.os.Handler;
import android.os.Looper;

import com.aldatix.pocketalk.android.util.PTLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Async Task style worker that runs its work on a single background thread
 * and posts the result to the main thread.
 * */
public abstract class BackgroundWorker<T, R> {
    /**
     * Each worker owns one single-thread executor. execute shuts it down, so a worker instance
     * runs at most once.
     */
    private final ExecutorService executor;
    private Object[] params = null;

    private final Runnable runnable = this::runTask;

    private enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }
    /**
     * A typed array such as new Void[0] is taken as the varargs array itself rather than wrapped.
     * doInBackground therefore receives that array.
     */
    public BackgroundWorker(Object... obj) {
        params = obj;
        executor = Executors.newSingleThreadExecutor();
    }

    private Status status = Status.PENDING;
    private volatile boolean cancelled = false;

    @SuppressWarnings("unchecked")
    private void runTask() {
        status = Status.RUNNING;
        R r = doInBackground((T[]) params);
        // Status becomes FINISHED right after posting, which can be before the main thread runs
        // onPostExecute.
        postResult(r);
        status = Status.FINISHED;
    }


    /**
     * onPostExecute always runs on the main thread, so subclasses may touch the UI there.
     */
    private void postResult(final R result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PTLog.logDebugTagged("BackgroundWorker","Looper executing here");
                if (!cancelled) {
                    onPostExecute(result);
                }
            }
        });

    }

    private void submitTask() {
        executor.execute(runnable);
    }

    protected abstract R doInBackground(T... obj);

    /**
     * onPreExecute runs on the calling thread before submission. If submission throws,
     * onCancelled is called instead of any result.
     */
    public void execute() {
        onPreExecute();
        try {
            submitTask();
        } catch (Exception e) {
            PTLog.logErrorTagged("BackgroundWorker", e.getMessage());
            onCancelled();
        }finally {
            executor.shutdown();
        }
    }

    /**
     * Does nothing once FINISHED. Otherwise onCancelled runs on the caller's thread, not on the
     * main thread.
     */
    public final void cancel(boolean mayInterrupt) {
        try {
            if (status != Status.FINISHED) {
                cancelled = true;
                if (mayInterrupt) {
                    executor.shutdownNow();
                } else {
                    executor.shutdown();
                }
                onCancelled();
            }
        } catch(Exception e){
            PTLog.logErrorTagged("BackgroundWorker", e.getMessage());
            onCancelled();
        }
    }

    /**
     * True once cancel has stopped a worker that had not finished.
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    protected void onPostExecute(R result) {

    }

    protected void onPreExecute() {

    }

    protected void onCancelled() {

    }
}
