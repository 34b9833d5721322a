package com.cytavel.userbundle.business.login.loginstrategy

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * 登录策略接口
 * 定义不同登录策略需要实现的方法
 */
interface ILoginStrategy {
    /**
     * 绑定Fragment
     * @param fragment 要绑定的Fragment
     */
    fun setFragment(fragment: Fragment?)

    /**
     * 分发返回事件
     */
    fun dispatchBack()

    /**
     * 获取Fragment类
     * @return Fragment类type
     */
    fun getFragmentClass(): Class<out Fragment>

    /**
     * 获取当前策略类型
     */
    val strategy: LoginStrategy

    /**
     * 应用策略特定参数
     */
    fun applyArguments(bundle: Bundle)

    /**
     * 获取Fragment实例
     */
    fun getFragment(): Fragment?
}
