// Stand-in for Tencent Tinker's PatchListener (Tinker is not served): checks a received patch
// file and answers 0 when it may be applied.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path);
}
