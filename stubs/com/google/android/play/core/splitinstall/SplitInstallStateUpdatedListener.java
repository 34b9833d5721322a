// Stand-in for Play Core's on-demand module install (not served): see SplitInstallManagerFactory.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
