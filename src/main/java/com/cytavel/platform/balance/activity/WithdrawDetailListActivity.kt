/*
 * Shows a withdrawal-detail list as four status tabs, each backed by its own list fragment inside
 * a pager that cannot be swiped. onCreate reads the intent parameters, then sets up the status
 * bar, title, tabs and pages, and only then the listeners. initData must run before
 * setupTabsAndPages, because its fields are copied into every fragment's arguments. Each tab
 * stores its pager index as its tag, so selecting a tab jumps straight to the matching page and
 * records a tracking event.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.zrent.app.R
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.WithdrawDetailListFragment
import com.cytavel.platform.balance.model.WithdrawStatus
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.getIntParam
import com.cytavel.platform.balance.util.getStringParam
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.ui.view.HMUITopBarNew
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/withdraw_detail_list/v2"])
class WithdrawDetailListActivity : FragmentActivity() {

    companion object {
        /**
         * The insertion order sets both the tab order and each page's pager index. The first entry
         * carries a null status list into its fragment's arguments.
         */
        private val tabMap: LinkedHashMap<String, ArrayList<Int>?> = linkedMapOf(
            "全部" to null,
            "提现中" to WithdrawStatus.STATUS_ING,
            "提现成功" to WithdrawStatus.STATUS_SUCCESS,
            "提现失败" to WithdrawStatus.STATUS_FAILED
        )
    }

    private val titleBar by lazy { findViewById<HMUITopBarNew>(R.id.title_bar) }
    private val tabLayer by lazy { findViewById<TabLayout>(R.id.tab_layer) }
    private val viewPage by lazy { findViewById<ScrollableViewPager>(R.id.view_page) }

    // 编码埋码需要的参数
    private var fromPage: String? = null

    // 子列表Fragment 请求列表需要用的参数
    private var bizLineCode: String? = null
    private var applyType: Int? = null
    private var title: String? = null

    // 沉浸式状态栏
    private var immersionBar: ImmersionBar? = null

    private fun initData() {
        fromPage = intent.getStringParam("fromPage")
        bizLineCode = intent.getStringParam("bizLineCode")
        applyType = intent.getIntParam("applyType")
        title = intent.getStringParam("title")
    }

    private fun initListeners() {
        titleBar.setOnLeftClickListener {
            this.finish()
        }
        tabLayer.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Empty
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Empty
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag is the index set in setupTabsAndPages. A tab without an Int tag gives
                // -1, which leaves the pager where it is, but the tracking call below still runs.
                val index = tab?.tag as? Int ?: -1
                if (index >= 0) {
                    // Passing false switches pages without a scroll animation.
                    viewPage.setCurrentItem(index, false)
                }
                WithdrawListInfoUbtTrack.tabSwitch(fromPage, tab?.text?.toString())
            }
        })
    }

    private fun initTitle() {
        initStatusBar()
        // A null or empty intent title falls back to the string resource.
        titleBar.setTitleText(title.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.pb_withdraw_detail_list_title))
        setupTabsAndPages()
    }

    private fun initStatusBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true )
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_withdraw_detail_list)
        initData()
        // The tabs are added here, before initListeners attaches the selection listener, so the
        // first tab's automatic selection triggers neither a page switch nor a tracking event.
        initTitle()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar instance created in initStatusBar.
        immersionBar?.destroy()
    }

    private fun setupTabsAndPages() {
        // 添加tabs
        val fragments = mutableListOf<Fragment>()
        tabMap.keys.toList().forEachIndexed { index, tabName ->
            tabLayer.addTab(tabLayer.newTab().setText(tabName).setTag(index))
            fragments.add(WithdrawDetailListFragment().apply {
                arguments = Bundle().apply {
                    putIntegerArrayList("status", tabMap[tabName])
                    putString("tabName", tabName)
                    putString("fromPage", fromPage)
                    putString("bizLineCode", bizLineCode)
                    // applyType is only written when the intent supplied it, so the fragment finds
                    // no key at all rather than a default value.
                    applyType?.let {
                        putInt("applyType", it)
                    }
                }
            })
        }
        // 添加fragments
        viewPage.adapter = PBFragmentStatePagerAdapter(fragments, supportFragmentManager)
        // With swiping disabled, pages change only through tab selection.
        viewPage.setCanScroll(false)
        // A limit equal to the tab count, here 4, keeps every page alive once it has been created.
        viewPage.offscreenPageLimit = tabMap.keys.size
    }
}
