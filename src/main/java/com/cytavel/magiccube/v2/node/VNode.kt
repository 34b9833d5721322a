package com.cytavel.magiccube.v2.node

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.cytavel.magiccube.v2.template.Template

/**
 * 卡片 DSL 的一个节点：type（view / text / image）、id、属性（值可为 "{{ path }}" 绑定）与子节点。
 * 绑定数据后生成对应的视图；带 onClick 的节点点击时交给卡片处理
 */
class VNode(
    val id: String?,
    val type: String,
    val props: Map<String, Any?>,
    val children: List<VNode>
) {
    var parent: VNode? = null
        private set
    var view: View? = null
        private set
    var boundProps: Map<String, Any?> = emptyMap()
        private set

    init {
        children.forEach { it.parent = this }
    }

    fun findNode(nodeId: String): VNode? {
        if (id == nodeId) return this
        for (child in children) {
            child.findNode(nodeId)?.let { return it }
        }
        return null
    }

    /**
     * 用卡片数据解析本节点及子节点的属性
     */
    fun bind(template: Template) {
        @Suppress("UNCHECKED_CAST")
        boundProps = (template.parseObject(props).asMap() as? Map<String, Any?>) ?: emptyMap()
        children.forEach { it.bind(template) }
    }

    fun getString(key: String): String? = boundProps[key]?.toString()

    /**
     * 按节点类型生成视图（已绑定的属性），容器节点按 direction 排列子节点
     */
    fun createView(context: Context, onClick: (VNode) -> Unit): View {
        val created = when (type) {
            TYPE_TEXT -> TextView(context).apply { text = getString("text") ?: "" }
            TYPE_IMAGE -> ImageView(context).apply {
                getString("src")?.let { Glide.with(context).load(it).into(this) }
            }
            else -> LinearLayout(context).apply {
                orientation = if (getString("direction") == "row") LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                children.forEach { addView(it.createView(context, onClick)) }
            }
        }
        if (!getString(PROP_CLICK).isNullOrBlank()) {
            created.setOnClickListener { onClick(this) }
        }
        created.visibility = if (getString("visible") == "false") View.GONE else View.VISIBLE
        view = created
        return created
    }

    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_IMAGE = "image"
        const val PROP_CLICK = "onClick"

        /**
         * 由 DSL 的 layout 节点生成节点树
         */
        @JvmStatic
        fun parse(json: JSONObject): VNode {
            val props = LinkedHashMap<String, Any?>()
            json.forEach { (key, value) ->
                if (key != "children" && key != "type" && key != "id") props[key] = value
            }
            val children = json.getJSONArray("children")?.mapNotNull { (it as? JSONObject)?.let(::parse) } ?: emptyList()
            return VNode(json.getString("id"), json.getString("type") ?: "view", props, children)
        }
    }
}
