package com.cytavel.publicbundle.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

public class TipUtils {
    /** Forgets how often and when a tip was shown. */
    public static void clearTipRecord(Context context, String countKey, String timeKey) {
        SPHandle sp = SPHandle.getDefault(context);
        sp.remove(countKey);
        sp.remove(timeKey);
    }
}
