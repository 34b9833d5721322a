// Stand-in for Play Core's task result (not served): see splitinstall.SplitInstallManagerFactory.
// A task that has already failed hands its exception to each failure listener added.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final Exception exception;

    private Task(Exception exception) {
        this.exception = exception;
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(exception);
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
