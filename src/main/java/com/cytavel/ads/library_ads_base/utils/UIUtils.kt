package com.cytavel.ads.library_ads_base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

object UIUtils {

    fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * Puts [root] between [content] and its children: the children move into root, and root
     * becomes content's only child.
     */
    fun insertRootToContentView(content: ViewGroup, root: ViewGroup?) {
        if (root == null || root === content) return
        (root.parent as? ViewGroup)?.removeView(root)
        val children = (0 until content.childCount).map { content.getChildAt(it) }
        content.removeAllViews()
        children.forEach { root.addView(it, it.layoutParams) }
        content.addView(root)
    }

    /**
     * Undoes [insertRootToContentView]: root's children move back into content and root leaves.
     */
    fun removeRootFromContentView(content: ViewGroup, root: ViewGroup?) {
        if (root == null) return
        val index = content.indexOfChild(root)
        if (index < 0) return
        val children = (0 until root.childCount).map { root.getChildAt(it) }
        root.removeAllViews()
        content.removeView(root)
        children.forEachIndexed { i, child: View -> content.addView(child, index + i, child.layoutParams) }
    }
}
