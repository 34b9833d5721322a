/*
 * Reads Android system properties by reflection on the hidden SystemProperties class, and uses two
 * version properties to decide whether the device runs EMUI or HarmonyOS.
 */
package com.cytavel.bundlelibrary.web.util.huawei;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertiesUtils {
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_HARMONY_VERSION = "hw_sc.build.platform.version";

    /**
     * Any reflection failure is printed and swallowed, so the caller gets the initial empty value
     * instead of an exception.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 是否为EMUI或鸿蒙系统
     *
     * @return 任一版本属性不为空时返回true
     */
    public static boolean isEmui() {
        String version = getSystemProperty(KEY_EMUI_VERSION);
        String harmonyVersion = getSystemProperty(KEY_HARMONY_VERSION);
        // TextUtils.isEmpty treats null and empty alike, so a property missing on the device
        // counts as absent; one non-empty property is enough for true.
        if (TextUtils.isEmpty(version) && TextUtils.isEmpty(harmonyVersion)) {
            return false;
        }
        return true;
    }
}
