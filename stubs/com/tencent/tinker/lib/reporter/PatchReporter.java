// Stand-in for Tencent Tinker's PatchReporter (Tinker is not served): told how applying a patch went.
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface PatchReporter {
    void onPatchResult(File patchFile, boolean success, long cost);
}
