/*
 * Builds and opens a web customer-service page. It puts "type" first in an insertion-ordered map
 * and adds any caller params after it, then UserH5EnvHelper resolves the base page and appends the
 * map to it.
 */
package com.cytavel.userbundle.remote.service.customservice

import android.content.Context

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.user.service.services.customservice.IUserCustomService
import com.cytavel.userbundle.environment.UserH5EnvHelper

import java.util.LinkedHashMap

class CustomServiceImpl : IUserCustomService {
    override fun openCustomService(context: Context, bikeType: Int) {
        WebStarter.create(context)
            .setUrl(buildServiceUrl(bikeType))
            .start()
    }

    fun buildServiceUrl(bikeType: Int, params: Map<String, String>? = null): String {
        val finalParams = LinkedHashMap<String, String>()
        finalParams["type"] = bikeType.toString()
        if (params != null) {
            // A caller "type" key replaces the value but keeps its first position, so bikeType 3
            // with {"type":"9","a":"b"} yields type=9 then a=b.
            finalParams.putAll(params)
        }
        val baseUrl = UserH5EnvHelper.buildH5Url("https://m.company.example/", "AppReactH5")
        return UserH5EnvHelper.appendParams(baseUrl, finalParams)
    }
}
