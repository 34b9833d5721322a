// Stand-in for Play Core's task result (not served): see splitinstall.SplitInstallManagerFactory.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
