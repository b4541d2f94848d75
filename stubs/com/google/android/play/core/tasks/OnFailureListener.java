/** Stand-in for Play Core's OnFailureListener: the callback a stand-in Task calls with its failure. */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
