// Stand-in for Tencent Tinker's TinkerInstaller (Tinker is not served): remembers what was
// installed; a received patch goes through the listener's check and the patch's try, and the
// result service is told the outcome. No code is hot-loaded.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;

import java.io.File;

public class TinkerInstaller {
    private static ApplicationLike applicationLike;
    private static PatchReporter patchReporter;
    private static PatchListener patchListener;
    private static AbstractPatch patch;

    public static void install(ApplicationLike like, LoadReporter loadReporter, PatchReporter reporter,
                               PatchListener listener, Class<? extends AbstractResultService> resultServiceClass,
                               AbstractPatch upgradePatch) {
        applicationLike = like;
        patchReporter = reporter;
        patchListener = listener;
        patch = upgradePatch;
        // No patch is loaded: the report names the directory patches would be kept in.
        loadReporter.onLoadResult(new File(like.getApplication().getFilesDir(), "tinker"), 0, 0);
    }

    public static boolean isInstalled() {
        return applicationLike != null;
    }

    public static void onReceiveUpgradePatch(android.content.Context context, String patchLocation) {
        if (patchListener == null || patchListener.onPatchReceived(patchLocation) != 0) {
            return;
        }
        long start = System.currentTimeMillis();
        boolean success = patch.tryPatch(context, patchLocation);
        patchReporter.onPatchResult(new File(patchLocation), success, System.currentTimeMillis() - start);
    }
}
