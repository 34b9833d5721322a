/*
 * Declares one operation that launches payment using a caller-supplied Context.
 */
package com.cytavel.user.service.services.pay

import android.content.Context

interface IPayService {
    fun launchPay(context: Context)
}
