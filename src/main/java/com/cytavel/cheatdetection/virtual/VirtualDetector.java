/*
 * Static checks for app cloning or virtualization. One looks for a repeated user-data prefix in
 * the app's private files path. The other scans a given stack trace for frames whose class names
 * match no trusted fragment.
 */
package com.cytavel.cheatdetection.virtual;

import android.content.Context;

import com.cytavel.cheatdetection.CheatingDetection;

public class VirtualDetector {
    /**
     * Matched with contains, so a fragment anywhere in a class name trusts it; the two simple
     * names trust any class that contains them.
     */
    public static String[] trustedPrefixes = {
            CheatingDetection.class.getSimpleName(),
            VirtualDetector.class.getSimpleName(),
            "com.cytavel",
            "android.app",
            "android.os",
            "java.lang",
            "com.android"
    };

    private VirtualDetector() {
    }

    /**
     * 私有目录是否有重复字段
     *
     * @param path 私有目录
     * @return 是否有重复字段
     */
    public static boolean hasDuplicatedPath(String path) {
        if (null == path) {
            return false;
        }
        // Example: "/data/user/0/pkg/files" splits into two parts and is normal;
        // "/data/user/0/x/data/user/0/pkg/files" splits into three and is reported.
        String[] dirs = path.split("/data/user/0");
        if (dirs.length > 2) {
            return true;
        }
        return false;
    }

    public static String getPrivatePath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * 检查堆栈中是否存在不可信的类
     *
     * @param elements 堆栈数组
     * @return true -异常 false - 正常
     */
    public static boolean hasAbnormalStackTrace(StackTraceElement[] elements) {
        try {
            throw new Exception("ForMethodInvokeStackTrace");
        } catch (Exception e) {
            // Returns true at the first frame that matches no fragment; an empty array gives
            // false.
            for (StackTraceElement stackTraceElement : elements) {
                String className = stackTraceElement.getClassName();
                boolean trusted = false;
                for (String fix : trustedPrefixes) {
                    if (className.contains(fix)) {
                        trusted = true;
                        break;
                    }
                }
                if (!trusted)
                    return true;
            }
        }
        return false;
    }
}
