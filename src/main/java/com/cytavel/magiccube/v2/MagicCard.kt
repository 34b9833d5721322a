package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.template.Template

/**
 * 一张魔方卡片：把解析好的 DSL（[LayoutViewModel]）与配置中的数据绑定为节点树并生成视图；
 * 节点点击时打开其 onClick 链接（全局点击处理优先，其次路由）
 */
class MagicCard(val context: Context, val config: MagicConfig) {
    val cardContext = CardContext()
    var root: VNode? = null
        private set
    var data: Data? = null
        private set

    val activity: Activity?
        get() {
            var ctx: Context? = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) return ctx
                ctx = ctx.baseContext
            }
            return null
        }

    /**
     * 绑定数据并生成卡片视图，DSL 没有 layout 时为 null
     */
    fun render(viewModel: LayoutViewModel): View? {
        cardContext.session = config.session
        val cardData = Data(HashMap<String, Any?>(config.data ?: emptyMap()))
        cardData.initResources(viewModel)
        data = cardData
        val node = viewModel.layout?.let { VNode.parse(it) } ?: return null
        node.bind(Template(cardData))
        root = node
        return node.createView(context) { onNodeClick(it) }
    }

    fun findNode(nodeId: String): VNode? = root?.findNode(nodeId)

    fun onNodeClick(node: VNode) {
        val url = node.getString(VNode.PROP_CLICK)
        if (url.isNullOrBlank() || cardContext.destroyed) return
        val starter = MagicCube.getConfig()
        val clickHandler = starter.getGlobalClickHandler()
        if (clickHandler != null) {
            clickHandler.onCardClick(url)
        } else {
            starter.getRouter()?.navigator(url)
        }
    }

    fun destroy() {
        cardContext.destroy()
    }
}
