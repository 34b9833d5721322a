// Stand-in for Alibaba Cloud's ZIM face-verification SDK (not served; a camera and a sign-in
// service): installs nothing, reports the device's meta info from its build fields, and a
// verification answers that no face SDK is present (code 1001, the app's failure code).
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

public final class ZIMFacade {
    private static boolean installed;

    private ZIMFacade() {
    }

    public static void install(Context context) {
        installed = true;
    }

    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"model\":\"" + Build.MODEL + "\",\"osVersion\":\""
                + Build.VERSION.RELEASE + "\",\"installed\":" + installed + "}";
    }

    public static ZIMResponse verify(Context context, String certifyId) {
        ZIMResponse response = new ZIMResponse();
        response.code = 1001;
        response.reason = "face SDK not present";
        return response;
    }

    public static final class ZIMResponse {
        public int code;
        public String reason;
    }
}
