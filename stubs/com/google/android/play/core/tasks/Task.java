/** Stand-in for Play Core's Task: holds a result already known and hands it to each success
 *  listener at once, instead of waiting on the Play Store. */
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
