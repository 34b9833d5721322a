/*
 * Shows balance records split into three tabs, each backed by its own BalanceDetailListFragment
 * inside a pager that cannot be swiped. onCreate reads the launch values from the intent and sets
 * up the title bar. It then builds the tabs with their matching fragments and attaches listeners.
 * Selecting a tab moves the pager to the index stored in the tab's tag and records the switch for
 * tracking.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.zrent.app.R
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.BalanceDetailListFragment
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.getIntFromIntent
import com.cytavel.platform.balance.util.getStringFromIntent
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.ui.view.HMUITopBarNew
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/balance_detail_list/v2"])
class BalanceDetailListActivity : FragmentActivity() {

    companion object {
        /**
         * Insertion order defines tab order, so a tab's index equals its fragment's pager
         * position. The value becomes the fragment's type argument, and null means none.
         */
        private val tabMap = linkedMapOf<String, Int?>(
            "总计" to null,
            "收入" to 1,
            "支出" to 2
        )
    }

    private val titleBar: HMUITopBarNew by lazy { findViewById(R.id.title_bar) }
    private val tabLayer: TabLayout by lazy { findViewById(R.id.tab_layer) }
    private val viewPage: ScrollableViewPager by lazy { findViewById(R.id.view_page) }

    private var immersionBar: ImmersionBar? = null

    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var moneyType: Int? = null
    private var title: String? = null

    private fun initData() {
        fromPage = intent.getStringFromIntent("fromPage")
        bizLineCode = intent.getStringFromIntent("bizLineCode")
        moneyType = intent.getIntFromIntent("moneyType")
        title = intent.getStringFromIntent("title")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_balance_detail_list)
        initData()
        initViews()
        // Listeners are attached after setupTabs, so the automatic selection of the first tab
        // while tabs are added is neither routed nor tracked.
        initTabListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun initViews() {
        initStatusBar()
        titleBar.setTitleText(
            if (title.isNullOrEmpty()) getString(R.string.pb_balance_detail_list_title) else title
        )
        setupTabs()
    }

    /** 设置状态栏 */
    private fun initStatusBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
            .apply {
                init()
            }
    }

    private fun initTabListeners() {
        titleBar.setOnLeftClickListener {
            finish()
        }
        tabLayer.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag holds the tab's index set in setupTabs. A missing or non-Int tag gives
                // -1 and the pager stays put, but the switch is still tracked.
                val index = (tab?.tag as? Int) ?: -1
                if (index >= 0) {
                    viewPage.setCurrentItem(index, false)
                }
                BalanceDetailListUbtTrack.tabSwitch(fromPage, tab?.text?.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setupTabs() {
        val fragments = ArrayList<Fragment>()
        tabMap.keys.toList().forEachIndexed { index, tabName ->
            tabLayer.addTab(
                tabLayer.newTab().setText(
                    tabName
                )
                    .setTag(index)
            )

            val fragment = BalanceDetailListFragment()

            val bundle = Bundle()
            // For example, the tab at index 0 maps to null, so its bundle has no type key, while
            // index 2 gets type 2.
            tabMap[tabName]?.let { bundle.putInt("type", it) }
            bundle.putString("tabName", tabName)
            bundle.putString("fromPage", fromPage)
            bundle.putString("bizLineCode", bizLineCode)
            // moneyType is forwarded only when it is non-null.
            moneyType?.let { bundle.putInt("moneyType", it) }
            fragment.arguments = bundle

            fragments.add(fragment)
        }
        viewPage.adapter =
            PBFragmentStatePagerAdapter(fragments, supportFragmentManager)
        // Swiping is disabled, so tab selection is the only way to change pages.
        viewPage.setCanScroll(false)
        // Sets the off-screen limit to the tab count, three here, so every other page stays loaded
        // while switching tabs.
        viewPage.offscreenPageLimit = tabMap.keys.size
    }
}
