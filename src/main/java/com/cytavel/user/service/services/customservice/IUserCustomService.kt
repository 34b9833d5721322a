/*
 * Declares one operation, openCustomService, taking a Context and an Int type selector.
 */
package com.cytavel.user.service.services.customservice

import android.content.Context

interface IUserCustomService {

    fun openCustomService(context: Context, type: Int)
}
