package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Tasks: makes finished tasks.
 */
public final class Tasks {

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
