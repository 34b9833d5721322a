/*
 * Reads and sets the privacy-consent flag in the "sp_hello_bike_app" preferences. The flag
 * defaults to false, and agreePrivacy only sets it to true.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

public class PrivacyUtils {

    public static boolean isPrivacyAgreed(Context context) {
        return SPHandle.getInstance(context, "sp_hello_bike_app").getBoolean("sp_is_user_agree_privacy", false);
    }

    public static void agreePrivacy(Context context){
        SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("sp_is_user_agree_privacy", true);
    }
}
