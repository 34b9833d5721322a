/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;

public interface H5ImageListener {
    void onImage(Bitmap bitmap);
}
