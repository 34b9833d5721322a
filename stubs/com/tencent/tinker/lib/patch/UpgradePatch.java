// Stand-in for Tencent Tinker's UpgradePatch (Tinker is not served): this build applies no
// patch, so every try reports failure.
package com.tencent.tinker.lib.patch;

import android.content.Context;

public class UpgradePatch extends AbstractPatch {
    @Override
    public boolean tryPatch(Context context, String patchPath) {
        return false;
    }
}
