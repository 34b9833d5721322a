/*
 * Sends cheat-detection results to analytics as "cheatDetect" custom events through UbtUtil. Each
 * event carries a DetectType, and the emulator and virtual-environment events also carry their
 * detect info as JSON. None of the three methods reads its Context argument.
 */
package com.cytavel.atlas.ubt;

import android.content.Context;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo;
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

public class CheatDetectUbtHelper {
    private CheatDetectUbtHelper() {
    }

    public static void recordEmulatorDetect(Context context, EmulatorDetectInfo detectInfo) {
        // An event is sent only at four or more suspect signals: a count of 3 sends nothing, and 4
        // sends one event.
        if (detectInfo.getSuspectCount() >= 4) {
            HashMap<String, String> params = new HashMap<>();
            params.put("DetectType", "DetectEmulator");
            params.put("detectInfo", JsonUtils.toJson(detectInfo));
            UbtUtil.addPlatformCustomEvent("cheatDetect", params);
        }
    }

    public static void recordVirtualDetect(Context context, VirtualDetectInfo detectInfo) {
        // Either check being abnormal is enough to send the event; both normal sends nothing.
        if (detectInfo.isPrivatePathAbnormal() || detectInfo.isStackTraceAbnormal()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("DetectType", "DetectRunInVirtual");
            params.put("detectInfo", JsonUtils.toJson(detectInfo));
            UbtUtil.addPlatformCustomEvent("cheatDetect", params);
        }
    }

    /**
     * There is no condition, so every call sends one event, and it carries no detect info.
     */
    public static void recordMockLocationDetect(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("DetectType", "DetectMockLocation");
        UbtUtil.addPlatformCustomEvent("cheatDetect", params);
    }
}
