// Stand-in for Tencent Tinker's ShareTinkerLog (Tinker is not served): writes to the Android log.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public class ShareTinkerLog {
    public static void w(String tag, String format, Object... params) {
        Log.w(tag, params.length == 0 ? format : String.format(format, params));
    }

}
