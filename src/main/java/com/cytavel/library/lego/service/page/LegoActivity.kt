/*
 * Hosts a LegoFragment: init runs the base setup, then shows the fragment in the container view.
 * The fragment's arguments carry the launching intent's data Uri under "uriData", and LegoFragment
 * reads it back as its page Uri.
 */
package com.cytavel.library.lego.service.page

import android.os.Bundle

import cn.com.zrent.app.R

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["legoPage"])
class LegoActivity : BaseActivity() {

    fun getFragmentClass(): Class<LegoFragment> {
        return LegoFragment::class.java
    }

    fun loadFragment(){
        val bundle = Bundle().apply {
            putParcelable("uriData", intent.data)
        }
        // The arguments are set on the instance that showFragment returns, after the call, so the
        // Uri bundle belongs to the fragment actually shown.
        FragmentManagementUtil.showFragment(
                this,
                supportFragmentManager,
                R.id.containerView,
                getFragmentClass(),
                true
        ).arguments = bundle
    }

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.lego_activity

    override fun init() {
        super.init()
        loadFragment()
    }
}
