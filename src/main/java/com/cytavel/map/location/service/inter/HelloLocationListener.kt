/*
 * Callback contract for location results, with a nullable location, code and message.
 */
package com.cytavel.map.location.service.inter

import com.cytavel.map.location.service.model.HelloLocationBean

interface HelloLocationListener {
    fun onSuccess(location: HelloLocationBean?)
    fun onFailure(code: Int?, msg: String?)
}
