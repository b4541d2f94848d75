/** Stand-in for Play Core's OnSuccessListener: the callback a stand-in Task calls with its result. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
