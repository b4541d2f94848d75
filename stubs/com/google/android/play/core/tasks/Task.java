/** Stand-in for Play Core's Task: holds a result or a failure already known and hands it to each
 *  success or failure listener at once, instead of waiting on the Play Store. */
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Calls back before returning, unlike Play Core's asynchronous Task.
        if (failure == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) listener.onFailure(failure);
        return this;
    }
}
