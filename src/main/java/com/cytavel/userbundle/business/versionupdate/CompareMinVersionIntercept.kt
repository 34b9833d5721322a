package com.cytavel.userbundle.business.versionupdate

import android.os.Build
import com.cytavel.versionupdate.entity.UpdateError

/**
 * Keeps the update prompt away when the new package needs a newer Android than this device runs;
 * callers may also hear of a failed check.
 */
open class CompareMinVersionIntercept {

    open fun intercept(androidMinSdkVersion: Int): Boolean {
        return androidMinSdkVersion > Build.VERSION.SDK_INT
    }

    open fun onFailure(updateError: UpdateError) {
    }
}
