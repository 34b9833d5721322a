// Stand-in for Play Core's on-demand module install (com.google.android.play:core, not served; the
// modules come from the app store, a service that is not rebuilt): no module is installed and an
// install request fails at once through its failure listener.
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallManagerFactory {

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager();
    }
}
