/*
 * Picks, for a config key, the style URL of the highest-minVersion entry the running app supports
 * and hands it with the config's type to a callback. The urls list is sorted in place, and each
 * entry keeps its parsed version parts.
 */
package com.rentatix.sinan.engine

import android.content.Context
import com.rentatix.sinan.engine.model.TemplateDslConfig
import com.rentatix.sinan.utils.AppBasicInfoUtils

class SNTemplateDslConfigModel:HashMap<String,TemplateDslConfig>() {

    private fun getDslConfig(templateConfigKey: String?): TemplateDslConfig? {
        return if (templateConfigKey.isNullOrBlank()){
            null
        }else{
            this[templateConfigKey]
        }
    }

    @Throws(SNException::class)
    fun getTemplateDsl(context: Context, templateConfigKey: String?, block:((String?, String?)->Unit)?){
        try {
            val dslConfig = getDslConfig(templateConfigKey)
            if (null != dslConfig) {
                val type = dslConfig.type
                val urls = dslConfig.urls
                if (null != urls) {
                    urls.forEach {
                        it.versionArray = it.minVersion?.split(".")
                    }

                    // 版本从小到大排列
                    urls.sortWith(compareBy({ (it?.versionArray?.getOrNull(0) ?: 0).toString().toInt() }, { (it?.versionArray?.getOrNull(1) ?: 0).toString().toInt() }, { (it?.versionArray?.getOrNull(2) ?: 0).toString().toInt() }))
                    // Reversing the ascending sort puts the highest version first, and missing
                    // parts count as 0; e.g. 1.9 and 2.1.0 end up as 2.1.0, then 1.9.
                    urls.reverse()

                    // Highest configured version the running app satisfies
                    val newestSupported = urls.firstOrNull {
                        AppBasicInfoUtils.isVersionSupported(context, it?.minVersion)
                    }
                    newestSupported?.let {
                        block?.invoke(type,it.styleUrl)
                        return
                    }
                }
            }
            throw Exception("dsl == null")
        }catch (t:Throwable){
            // Any failure becomes SNException code -3, including the missing-key case, no
            // supported entry and errors thrown by the callback.
            throw SNException(-3,t.message)
        }
    }
}
