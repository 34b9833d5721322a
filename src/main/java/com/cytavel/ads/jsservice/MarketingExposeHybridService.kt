/*
 * Offers a JS-callable method under the MarketingExpose hybrid service. It reads "link" from the
 * call's JSON model, rewrites it through HBReporterManager.replaceAdSourceParam with the current
 * activity, and returns it under "link".
 */
package com.cytavel.ads.jsservice

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.utils.JsonUtils

import org.json.JSONObject

@HybridService(name = "MarketingExpose")
class MarketingExposeHybridService : BaseHybridService(){

    @HybridMethod
    fun mobileAdReplacementWithLink(jsCallProto: JsCallProto){

        val jsCallbackId = jsCallProto.callbackId

       try {
        val retData = JSONObject()
           val model = JsonUtils.fromJson(jsCallProto.model, Model::class.java)
           // A link value that is not a String throws here, so the call ends in the fail callback
           // instead.
           retData.put("link",HBReporterManager.replaceAdSourceParam(activity,model?.get("link") as String?))
           jsCallbackHandler.callbackOk(retData, jsCallbackId)

       }catch (e:Exception){
            jsCallbackHandler.callbackFail(jsCallbackId)
       }
    }

}
