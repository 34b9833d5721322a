/*
 * Clears the cached version-check info and the "sp_park_award_active" preferences. An exception is
 * printed and swallowed, so a failure in the first step also skips the second.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;

public class InitConfigUtils {

    public static void clearCachedConfig(Context context) {
        try {
            //清除最新版本和最新版本更新细节信息
            VersionCheckInfoUtils.clear(context);
            //清除惩罚期等信息
            SPHandle.getInstance(context, "sp_park_award_active").clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
