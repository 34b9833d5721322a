/*
 * Shows the user's name and ID card number and lets the user restart identity verification. init
 * binds the three TextViews, hands the presenter to setPresenter, then attaches the click
 * listener. The presenter pushes the loaded values back through showUserIdentityInfo.
 */
package com.cytavel.userbundle.business.identityinfo

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenter
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenterImpl

/*
desc:用户身份信息展示与重置
 */
class UserIdentityInfoActivity : BaseBackActivity(), UserIdentityInfoPresenter.View, View.OnClickListener {

    /*姓名*/
    lateinit var nameTv: TextView

    /*身份证号*/
    lateinit var idCardNumTv: TextView

    /*重置*/
    lateinit var resetTv: TextView

    /*
    模块化实例
     */
    val presenterLazy = lazy { UserIdentityInfoPresenterImpl(this, this) }


    override fun getContentView(): Int {
        return R.layout.user_activity_identity_info
    }

    override fun init() {
        super.init()
        initViews()
        // presenterLazy builds the presenter on first access here, passing this activity as both
        // its Context and its View.
        setPresenter(getPresenterImpl())
        // This must run after initViews, because resetTv is lateinit and reading it earlier throws
        // UninitializedPropertyAccessException.
        setResetClickListener()
    }


    override fun isTintStatusBar(): Boolean {
        return true
    }

    /*
    初始化视图
     */
    fun initViews() {
        resetTv = findViewById(cn.com.zrent.app.R.id.resetTv)
        nameTv = findViewById(cn.com.zrent.app.R.id.nameTv)
        idCardNumTv = findViewById(cn.com.zrent.app.R.id.idCardNumTv)
    }

    /*
    得到模块化实例
     */
    fun getPresenterImpl(): UserIdentityInfoPresenterImpl {
        return presenterLazy.value
    }

    /*
    重置点击事件
     */
    fun setResetClickListener() {
        resetTv.setOnClickListener(this)
    }

    /*
    点击事件监听
     */
    override fun onClick(v: View?) {
        // when compares by equality, so only a click on resetTv matches; other views and a null v
        // do nothing.
        when (v) {
            resetTv -> {
                // The Bundle's openType key carries AutonymFastActivity.OPEN_TYPE to
                // AutonymActivity.start.
                AutonymActivity.start(this, Bundle().apply {
                    putInt("openType", AutonymFastActivity.OPEN_TYPE)
                })
            }
        }
    }


    /*
    显示用户的身份信息
     */
    override fun showUserIdentityInfo(realName: String, idCardNum: String) {
        nameTv.text = realName
        idCardNumTv.text = idCardNum
    }

    companion object

}
