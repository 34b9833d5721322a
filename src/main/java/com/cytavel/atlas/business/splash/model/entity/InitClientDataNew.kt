package com.cytavel.atlas.business.splash.model.entity

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.model.Model
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * 客户端初始化数据
 */
class InitClientDataNew : Serializable {
    var clientInfoNew: InitClientResultNew? = null
    var versionInfo: Model? = null
    var showLiveCircle: Boolean = true
    var iconInfo: List<Model>? = null

    /**
     * An empty or malformed icon list leaves iconInfo null.
     */
    fun parserBike(json: String?) {
        iconInfo = try {
            if (json.isNullOrEmpty()) null else GsonUtils.fromJson<List<Model>>(json, object : TypeToken<List<Model>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }
}
