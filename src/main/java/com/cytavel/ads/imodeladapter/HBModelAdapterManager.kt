/*
 * Process-wide registry from an advertiser key to its IModelAdapter; the first registration for a
 * key wins and later ones are logged and ignored.
 */
package com.cytavel.ads.imodeladapter

import com.cytavel.ads.ext.logd

object HBModelAdapterManager {
    private val modelAdaptersMap = HashMap<String,IModelAdapter>()
    /**
     * Returns null both for a null advertiser and for one never registered.
     */
    fun getIModeAdapter(advertiser:String?):IModelAdapter?{
       return advertiser?.let {
            modelAdaptersMap[advertiser]
        }
    }
    fun registerDataModel(advertiser:String,modelAdapter:IModelAdapter){
        if (modelAdaptersMap.keys.contains(advertiser)){
            logd("已经注册过改广告主，不需要重复注册！")
            return
        }
        modelAdaptersMap[advertiser] = modelAdapter
    }
}
