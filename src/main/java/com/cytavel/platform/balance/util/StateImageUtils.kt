package com.cytavel.platform.balance.util

import android.content.Context
import com.cytavel.ui.widget.HMUIStateView

/**
 * 状态页（空态、失败）的配图
 */
fun showStateImage(stateView: HMUIStateView, context: Context, url: String) {
    stateView.showStateImage(context, url)
}

fun showErrorImage(stateView: HMUIStateView, context: Context, url: String) {
    stateView.showErrorImage(context, url)
}

fun loadErrorImage(stateView: HMUIStateView, context: Context, url: String) {
    stateView.loadErrorImage(context, url)
}

/** 成员函数的扩展形式，供按扩展导入的页面使用 */
fun HMUIStateView.loadStateImage(context: Context, url: String) {
    showStateImage(context, url)
}

fun HMUIStateView.loadStateIcon(context: Context, url: String) {
    showStateImage(context, url)
}

fun HMUIStateView.setStateViewImage(context: Context, url: String) {
    showStateImage(context, url)
}

fun HMUIStateView.setIconUrl(context: Context, url: String) {
    showStateImage(context, url)
}

fun glideToStateView(stateView: HMUIStateView, context: Context, url: String) {
    stateView.showStateImage(context, url)
}
