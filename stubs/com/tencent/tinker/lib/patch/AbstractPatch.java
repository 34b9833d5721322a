// Stand-in for Tencent Tinker's AbstractPatch (Tinker is not served).
package com.tencent.tinker.lib.patch;

import android.content.Context;

public abstract class AbstractPatch {
    public abstract boolean tryPatch(Context context, String patchPath);
}
