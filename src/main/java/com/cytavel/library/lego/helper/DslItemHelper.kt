package com.cytavel.library.lego.helper

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.LayoutParam
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.getInitializer
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * DSL 模块的条目：模块数据中的 dslUrl 为卡片模板，数据交给魔方卡片渲染
 */
class DslItemHelper(private val layoutConfig: LayoutConfig) {

    /**
     * 预加载模块的卡片模板
     */
    fun prepareData(data: Any?) {
        val url = dslUrlOf(data) ?: return
        layoutConfig.preLoadLayoutService?.preLoad(url)
    }

    /**
     * 上报模块曝光，埋点参数取 moduleData.trackParam
     */
    fun exposeData(moduleData: Any?) {
        val trackParam = (moduleData as? Map<*, *>)?.get("trackParam") as? Map<*, *> ?: return
        val businessInfo = HashMap<String, String>()
        (trackParam["businessInfo"] as? Map<*, *>)?.forEach { (k, v) -> businessInfo[k.toString()] = v.toString() }
        getInitializer()?.trackExpose(
            trackParam["categoryId"]?.toString() ?: "",
            trackParam["pageId"]?.toString() ?: "",
            trackParam["moduleId"]?.toString() ?: "",
            businessInfo
        )
    }

    fun createInterceptor(
        coroutineSupport: CoroutineSupport,
        data: Any?,
        key: String,
        layoutParam: LayoutParam?
    ): AbstractLayoutInterceptor? {
        val map = data as? Map<*, *> ?: return null
        @Suppress("UNCHECKED_CAST")
        return DslInterceptor(dslUrlOf(map), map as Map<String, Any?>)
    }

    private fun dslUrlOf(data: Any?): String? = (data as? Map<*, *>)?.get("dslUrl")?.toString()

    private class DslInterceptor(
        private val dslUrl: String?,
        private val data: Map<String, Any?>
    ) : AbstractLayoutInterceptor() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SimpleViewHolder(MagicBoxLayout(parent.context))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
            val box = holder.itemView as? MagicBoxLayout ?: return false
            box.loadByUrl(dslUrl, data)
            return true
        }
    }
}
