// Stand-in for Tencent Tinker's LoadReporter (Tinker is not served): told how loading a patch went.
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface LoadReporter {
    void onLoadResult(File patchDirectory, int loadCode, long cost);
}
