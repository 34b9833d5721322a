/*
 * Reads a channel string from an Android system property and keeps it in a static cache.
 * getChannel checks the cache, then asks PropertiesUtils.isEmui(), and only if that is true calls
 * getSystemProperty. getSystemProperty reaches the hidden SystemProperties.get through reflection
 * and logs the outcome.
 */
package com.cytavel.bundlelibrary.web.util;

import android.text.TextUtils;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.web.util.huawei.PropertiesUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取华为渠道
 */
public class ChannelUtils {
    /**
     * Holds the last lookup result. An empty value counts as not cached, so an empty lookup is
     * repeated on the next call.
     */
    public static String cachedChannel = "";
    public static String getSystemProperty(String key){
        String sysProperties = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored. Any failure below is
            // only logged, and the empty string is returned as the result.
            sysProperties = (String) method.invoke(clazz, key);
        }catch (ClassNotFoundException e) {
            HiLogger.log("homehome", "get huawei channel meets ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            HiLogger.log("", "get huawei channel meets NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            HiLogger.log("", "get huawei channel meets IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            HiLogger.log("", "get huawei channel meets InvocationTargetException" + e.getMessage());
        }catch (Exception e){
            HiLogger.log("", "get huawei channel meets Exception" + e.getMessage());
        }
        HiLogger.log("", "get huawei channel is: " + sysProperties);
        return sysProperties;
    }
    public static String getChannel() {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        String sysProperties = "";
        // When isEmui() is false no property is read, and the empty string is both cached and
        // returned.
        if (PropertiesUtils.isEmui()) {
            sysProperties = getSystemProperty("ro.channel.com.syvoro.easybike");

        }
        cachedChannel = sysProperties;
        return sysProperties;
    }




}
