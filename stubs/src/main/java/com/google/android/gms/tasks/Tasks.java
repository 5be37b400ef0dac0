// Stand-in for Google Play services' Tasks: makes a task that has already succeeded.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    /**
     * The result is dropped here, while a Play services task returns it from getResult.
     */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(true);
    }
}
