/*
 * Stand-in for com.google.android.gms.tasks.Task (Play services Tasks). The Google clients that
 * hand out Tasks need Google's servers, so their stand-ins do their work locally and return a
 * Task that is already complete; listeners are called at once, on the caller's thread.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    /**
     * The stand-ins' work cannot fail, so every Task has succeeded.
     */
    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    /**
     * Null, because no stand-in Task fails.
     */
    public Exception getException() {
        return null;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }

    /**
     * Never called back, because no stand-in Task fails.
     */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
