/*
 * Gives callers one static entry point that builds an AdvertDialogHelper for a dialog type,
 * attaches the tracking page, extras and bike type, and shows the dialog with the caller's
 * callback.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.ubt.UbtPage

object AdvertAgent {

    /**
     * 展示弹窗
     */
    @JvmStatic
    fun showDialog(
        context: Context, dialogTypeEnum: AdvertDialogTypeEnum,
        ubtPage: UbtPage, bundle: Bundle?, callBack: LoadDialogCallBack, bikeType: Int
    ) {
        // A new helper is built on every call, and a null bundle is passed through as is.
        AdvertDialogHelper.Builder(context, dialogTypeEnum)
            .withUbtPage(ubtPage)
            .withExtras(bundle)
            .withBikeType(bikeType)
            .build()
            .showDialog(callBack)
    }
}
