package com.cytavel.middle.securitycenter.helper

import android.content.Context
import android.content.Intent
import android.app.Activity
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity

/**
 * One vehicle video certification request: [start] opens the recording page for a car, and the
 * caller's callback hears, once, how it ended ("999" when the user left it, else the result
 * page's code).
 */
class CarCerRequestHelper private constructor() {

    private var callback: ((String?) -> Unit)? = null

    fun start(context: Context, carCert: CarCertEntity, callback: ((String?) -> Unit)?) {
        this.callback = callback
        val intent = Intent(context, CertVideoRecordActivity::class.java).putExtra("carCert", carCert)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun report(code: String?) {
        val finished = callback ?: return
        callback = null
        finished(code)
    }

    fun clear() {
        callback = null
    }

    companion object {
        val helper: CarCerRequestHelper by lazy { CarCerRequestHelper() }
    }
}
