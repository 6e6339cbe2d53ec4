/*
 * Stand-in for com.google.android.gms.tasks.Tasks (Play services Tasks): makes the completed Tasks
 * that the other Google stand-ins return.
 */
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
