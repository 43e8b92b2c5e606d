package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task: a finished piece of work, either with a result or
 * failed with an exception. Complete listeners run on the main thread.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Throws when the task failed.
     */
    public TResult getResult() {
        if (exception != null) {
            // The Play services Task throws RuntimeExecutionException here, not
            // IllegalStateException.
            throw new IllegalStateException("task failed", exception);
        }
        return result;
    }

    /**
     * The listener runs later on the main thread, even though the task is already finished.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
