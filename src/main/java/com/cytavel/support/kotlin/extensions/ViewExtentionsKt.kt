/*
 * Small View helpers for switching visibility, looking up resources through the view's context,
 * and throttling clicks.
 */
package com.cytavel.support.kotlin.extensions

import android.view.View
import androidx.core.content.ContextCompat

/**
 * 注意：Lambda 类型的参数要放在后面！
 * 则当[fastClickTime]不传，[f]参数为函数，此时函数调用可以写为：
 *
 *   ```throttleClick {
 *      ...
 *   }
 *   ```
 */
fun throttleClick(fastClickTime: Long = 500, f: ()-> Unit){
    // f runs only when FastClickHelper.isFastClick returns false for the given window, which
    // defaults to 500.
    if (!FastClickHelper.isFastClick(fastClickTime)) {
        f.invoke()
    }
}

fun View.show(){
    this.visibility = View.VISIBLE
}

fun View.hide(){
    this.visibility = View.GONE
}

fun View.setVisible(show: Boolean){
    // false maps to GONE, not INVISIBLE, so the view gives up its layout space.
    if (show) show() else hide()
}


/**
 * 设置invisible 占位
 */
fun View.makeInvisible(){
    this.visibility = View.INVISIBLE
}

fun View.getViewString(resId: Int): String = context.getString(resId)

fun View.getViewColor(id: Int) = ContextCompat.getColor(context, id)
