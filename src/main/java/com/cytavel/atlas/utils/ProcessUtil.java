/*
 * Tells whether the caller runs in the app's main process by comparing the current process name
 * with the package name. For example, package "a.b" with process "a.b:push" gives false.
 */
package com.cytavel.atlas.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * 进程工具类
 */
public class ProcessUtil {

    /*
     * 判断当前是否是在主进程
     * return true 为当前在主进程，false 为其他进程
     */
    public static boolean isMainProcess(@NonNull Context context) {
        // result starts true and is set false only on a name mismatch, so any Throwable, such as a
        // reflection failure, makes the method report the main process.
        boolean result = true;
        try {
            // API 28 and later expose Application.getProcessName. Older versions call the hidden
            // ActivityThread.currentProcessName through reflection instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //android 9.0以上获取进程名方式
                String processName = Application.getProcessName();
                //当前进程不等于包名，说明是其他子进程，则直接返回
                if (!processName.equals(context.getPackageName())) {
                    result = false;
                }
                return result;
            } else {
                //android 9.0以下获取进程名方式
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread",
                        false, Application.class.getClassLoader());
                Method getProcessMethod = activityThreadClass.getDeclaredMethod("currentProcessName", new Class[0]);
                getProcessMethod.setAccessible(true);
                Object threadName = getProcessMethod.invoke(null, new Object[0]);
                // A null or non-String return is treated as not the main process.
                String currentProcessName = threadName instanceof String ? (String) threadName : null;
                //当前进程不等于包名，说明是其他子进程，则直接返回
                if(currentProcessName == null || !currentProcessName.equals(context.getPackageName())){
                    result = false;
                }
                return result;
            }
        } catch (Throwable e) {
            //如果获取失败了，则视为在主进程
            e.printStackTrace();
        }
        return result;
    }
}
