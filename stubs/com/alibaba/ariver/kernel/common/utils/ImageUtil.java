/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageUtil {
    /** A bitmap from base64 text (a "data:...;base64," prefix is dropped), or null when it is none. */
    public static Bitmap base64ToBitmap(String text) {
        if (text == null) {
            return null;
        }
        int comma = text.indexOf("base64,");
        String data = comma >= 0 ? text.substring(comma + 7) : text;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
