/*
 * Shows the user's saved common addresses in a list and lets them add, modify, delete or pick one,
 * and asks whether to keep cloud sync on. User input becomes UI actions submitted to
 * HLPHPOICommonAddressViewModel, and the activity reacts to its state properties (address list,
 * add-button float) and to one-shot events (action sheet, sync dialog, opening search, completion,
 * toast). Launch arguments come from the router URI and extras in onCreate and are read before the
 * view, observers and listeners are set up, and the list is requested only after that. A search
 * result comes back through onActivityResult, and editingEntity decides whether it becomes an add
 * or a change action.
 */
package com.cytavel.poi.business.commonaddr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.getColorRef
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIStateSingleProperty
import com.cytavel.poi.business.commonaddr.adapter.HLPHPOICommonAddressAdapter
import com.cytavel.poi.business.commonaddr.ui.action.HLPHPOICommonAddressUIAction
import com.cytavel.poi.business.commonaddr.ui.event.HLPHPOICommonAddressUISingleEvent
import com.cytavel.poi.business.commonaddr.ui.state.HLPHPOICommonAddressUIState
import com.cytavel.poi.business.commonaddr.view.HLPHPOICommonAddressActionSheet
import com.cytavel.poi.business.commonaddr.vm.HLPHPOICommonAddressViewModel
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.ubt.HLPHPOICommonAddressUbt
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.router.HelloRouter
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.support.router.intercepter.LoginInterceptor
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.poi_activity_common_address.*

import java.io.Serializable
import java.util.HashMap

/**
 * The route carries LoginInterceptor, so the router runs that interceptor before this page opens.
 */
@RouterUri(path = ["/poi_common_address"], interceptors = [LoginInterceptor::class])
class HLPHPOICommonAddressActivity : BaseActivity() {
    /**
     * Launch arguments for start: businessType and roleType go into the route URL as query
     * parameters, and ubtParams and dataSourceKey travel as intent extras.
     */
    class CommonAddressActivityArgs(var businessType: Int = 9, val roleType: Int = 0) : Serializable {
        var ubtParams: Map<String, String>? = null
        var dataSourceKey: String? = null
    }

    /**
     * These defaults match the fallbacks in onCreate, so a missing or non-numeric query parameter
     * gives the same values as a launch without URI data.
     */
    var businessType = 9
    var roleType = 0
    var ubtParams: Map<String, String>? = null
    var dataSourceKey: String? = null
    /**
     * Assigned once in initView; showRetainCloudSyncDialog does nothing while it is still null.
     */
    private var theme: ICommonAddressActivityTheme? = null
    private var adapter: HLPHPOICommonAddressAdapter? = null
    /**
     * Set only when the user picks modify in the action sheet; onActivityResult reads and clears
     * it to choose between ChangeAddressAction and AddAddressAction.
     */
    private var editingEntity: CommonAddressRvEntity? = null

    /**
     * Lazy, so the lifecycle observer and the loading observer are registered once, on first
     * access (the first withUIStateSingleProperty call in initObserver), and not on later
     * accesses.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(HLPHPOICommonAddressViewModel::class.java).apply {
            lifecycle.addObserver(this)
            loadingUIState.observe(this@HLPHPOICommonAddressActivity, Observer<Boolean> { show ->
                if (show == true) showLoading() else hideLoading()
            })
        }
    }

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.poi_activity_common_address

    override fun hasTransition() = false

    private fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        // For example, businessType 12 selects TaxiCommonAddressActivityTheme, and any value not
        // listed, such as 5, falls to DefaultCommonAddressActivityTheme.
        theme = when (businessType) {
            1 -> HitchCommonAddressActivityTheme()
            9, 11, 12, 13 -> TaxiCommonAddressActivityTheme()
            else -> DefaultCommonAddressActivityTheme()
        }

        // The theme was assigned just above, so the non-null assertion holds here. The switch
        // callback turns each cloud-sync toggle into a CloudSyncSwitchCheckedAction.
        adapter = HLPHPOICommonAddressAdapter(mutableListOf(), theme!!) { isChecked ->
            viewModel.submitAction(HLPHPOICommonAddressUIAction.CloudSyncSwitchCheckedAction(isChecked))
        }.apply {
            bindToRecyclerView(rv_common_address as RecyclerView)
        }

        tv_add_common_address.setBackgroundResource(theme!!.addButtonBackground())
    }

    private fun initObserver() {
        withUIStateSingleProperty(viewModel, HLPHPOICommonAddressUIState::addButtonFloat) { show ->
            handleAddButtonFloat(show)
        }
        withUIStateSingleProperty(viewModel, HLPHPOICommonAddressUIState::commonAddressList) { list ->
            dispatchCommonAddressList(list)
        }
        withUISingleEvent(viewModel) { event ->
            when (event) {
                is HLPHPOICommonAddressUISingleEvent.ShowCommonAddressActionSheetEvent -> {
                    // Defaults used when the entity is neither HomeCompanyAddressItem nor
                    // CommonAddressItem: no address and tracking type 4.
                    var addr: HLPHPOICommonAddress? = null
                    var type = 4
                    event.entity.let {
                        if (it is HomeCompanyAddressItem) {
                            addr = it.originModel
                            type = it.commonAddressType
                        } else if (it is CommonAddressItem) {
                            addr = it.originModel
                            type = 4
                        }
                    }

                    // Captured so the dismiss listener can report the same position as the
                    // page-view event sent after show.
                    val position = event.position
                    // The three callbacks are modify, delete and cancel. Modify stores the entity
                    // before submitting its action, so the search result that later arrives in
                    // onActivityResult is treated as a change to that entity.
                    val actionSheet = HLPHPOICommonAddressActionSheet({
                        setEditingEntity(event.entity)
                        viewModel.submitAction(HLPHPOICommonAddressUIAction.ModifyAddressClickAction(event.entity))
                        HLPHPOICommonAddressUbt.trackModifyAddressClickEvent(ubtParams, type)
                    }, {
                        viewModel.submitAction(HLPHPOICommonAddressUIAction.DeleteAddressClickAction(event.entity))
                        HLPHPOICommonAddressUbt.trackDeleteAddressClickEvent(ubtParams, type)
                    }, {
                        HLPHPOICommonAddressUbt.trackCancelEditAddressClickEvent(ubtParams, type)
                    }).apply {
                        // Dismissing by cancel records the same cancel event as the cancel button
                        // does, so both exits are tracked alike.
                        setOnCancelListener {
                            HLPHPOICommonAddressUbt.trackCancelEditAddressClickEvent(ubtParams, type)
                        }
                        setOnDismissListener {
                            HLPHPOICommonAddressUbt.trackAddressEditPageViewOutEvent(ubtParams, position, addr)
                        }
                    }
                    actionSheet.show(supportFragmentManager)
                    HLPHPOICommonAddressUbt.trackAddressEditPageViewEvent(ubtParams, position, addr)
                }

                is HLPHPOICommonAddressUISingleEvent.ShowRetainCloudSyncDialogEvent -> {
                    showRetainCloudSyncDialog()
                }

                is HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent -> {
                    // 打开搜索界面
                    val type = when (event.requestCode) {
                        1 -> 3
                        2 -> 4
                        else -> 8
                    }
                    HLPHPOISearchMainActivity.start(
                        this,
                        HLPHPOISearchArg(businessType, type, roleType).apply {
                            showCommonAddress = false
                            isModifyCommonAddress = event.modifyCommonAddress
                            // A fresh tracking map built for the search page; the activity's own
                            // ubtParams are not passed along.
                            ubtParams = (
                                mapOf(
                                    "user_role" to "$roleType",
                                    "application_situation" to "8",
                                    "addressType" to "$type"
                                )
                            )
                            // The qualified this is needed because HLPHPOISearchArg has its own
                            // dataSourceKey, and an unqualified name inside apply would refer to
                            // that one.
                            this.dataSourceKey = this@HLPHPOICommonAddressActivity.dataSourceKey
                        },
                        event.requestCode
                    )
                }

                is HLPHPOICommonAddressUISingleEvent.CompleteSelectAddressEvent -> {
                    // 完成选择
                    onCompleteSelectAddress(event.address)
                }

                is HLPHPOICommonAddressUISingleEvent.ToastSingleEvent -> {
                    showToastMessage(event.message)
                }
            }
        }
    }

    private fun handleAddButtonFloat(isFloating: Boolean?) {
        // A null state value is treated as not floating.
        updateAddButtonStyle(isFloating == true)
    }

    /**
     * If the RecyclerView cannot be found, the list is dropped. While it is computing layout,
     * applying is posted to the next loop pass, so setNewData never runs in the middle of a layout
     * pass.
     */
    private fun dispatchCommonAddressList(list: List<CommonAddressRvEntity>?) {
        // 避免在 RecyclerView 布局计算过程中提交数据
        findViewById<RecyclerView>(R.id.rv_common_address)?.let { rv ->
            if (rv.isComputingLayout) {
                // 如果 RecyclerView 正在计算布局，我们延迟提交数据
                rv.post {
                    applyCommonAddressList(list)
                }
            } else {
                // 如果 RecyclerView 没有在计算布局，我们可以安全地提交数据
                applyCommonAddressList(list)
            }
        }
    }

    private fun applyCommonAddressList(list: List<CommonAddressRvEntity>?) {
        // 实际应用常用地址列表的逻辑
        refreshAdapterData(list)
    }

    private fun requestCommonAddressList() {
        viewModel.submitAction(HLPHPOICommonAddressUIAction.ListInitAction)
    }

    /**
     * Compares the on-screen bottom of the last attached child, plus poi_rv_padding, with the top
     * of the add button. For example, a child top of 1500, a height of 200 and a padding of 24
     * give 1724, which exceeds a button top of 1700, so the result is true.
     */
    private fun isAddButtonOverlapping(): Boolean {
        // 列表为空时不会与添加按钮重叠
        if (rv_common_address.childCount == 0) {
            return false
        }

        // 列表最后一个可见子View
        val rightInterestPointView = rv_common_address.getChildAt(rv_common_address.childCount - 1)
        if (rightInterestPointView != null) {
            val locationOfRightInterestPointView = IntArray(2)
            rightInterestPointView.getLocationOnScreen(locationOfRightInterestPointView)

            val locationOfRightButton = IntArray(2)
            fm_add_common_address.getLocationOnScreen(locationOfRightButton)

            val padding = resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.poi_rv_padding)
            return (locationOfRightInterestPointView[1] + rightInterestPointView.height + padding) > locationOfRightButton[1]
        }

        // Reached only if childCount was positive but getChildAt returned null; that case counts
        // as overlapping.
        return true
    }

    private fun isRvOverlapped(): Boolean {
        return isAddButtonOverlapping()
    }

    private fun setEditingEntity(entity: CommonAddressRvEntity?) {
        editingEntity = entity
    }

    private fun onCompleteSelectAddress(commonAddr: HLPHPOICommonAddress) {
        finishWithAddress(commonAddr)
    }

    private fun showToastMessage(message: String) {
        toast(message)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions without a CommonAddressRvEntity are ignored, as are entity kinds other than
        // the two address items.
        val entity = this.adapter?.getItem(position) as? CommonAddressRvEntity ?: return
        if (entity !is CommonAddressItem && entity !is HomeCompanyAddressItem) return

        if (view.id == R.id.fm_more_action) {
            // 展示ActionSheet
            val addressAdapterPosition = if (entity is CommonAddressItem) position - 3 else 1
            viewModel.submitAction(
                HLPHPOICommonAddressUIAction.ItemMoreActionClickAction(
                    entity,
                    addressAdapterPosition
                )
            )
            trackEditAddressClick(entity, addressAdapterPosition)
        } else {
            // item点击
            viewModel.submitAction(HLPHPOICommonAddressUIAction.ClickItemAction(entity))
        }
    }

    private fun onAddClick(view: View) {
        HLPHPOICommonAddressUbt.trackAddFavoriteAddressClickEvent(ubtParams)
        viewModel.submitAction(HLPHPOICommonAddressUIAction.AddCommonAddressButtonClickAction)
    }

    private fun onBackClick() {
        HLPHPOICommonAddressUbt.trackBackClickEvent(ubtParams)
        finish()
    }

    private fun bindListeners() {
        tb_title_bar.setOnLeftClickListener { onBackClick() }
        tv_add_common_address.setOnClickListener { view -> onAddClick(view) }
        // Item taps arrive only through this child-click listener; the branch in onItemChildClick
        // tells the more button apart from the rest of the item.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }

    /**
     * When businessType is 5 the method returns before setting a result or finishing, so the page
     * stays open after a selection.
     */
    private fun finishWithAddress(addressInfo: HLPHPOICommonAddress) {
        // businessType 为 5 时不回传地址结果
        if (businessType == 5) return

        // The result must be set before finish so the caller receives it in its own
        // onActivityResult.
        Intent().apply {
            putExtra("intent_response_common_addr_result", addressInfo)
            setResult(Activity.RESULT_OK, this)
        }.also {
            finish()
        }
    }

    /**
     * The floating style gives the add button area a rounded white background and a visible
     * shadow; the flat style removes both.
     */
    private fun updateAddButtonStyle(bigStyle: Boolean) {
        if (bigStyle) {
            fm_add_common_address.background = getDrawable(R.drawable.poi_shape_radius_12_top_white)
            sd_add_common_address.setShadowAlpha(0.6f)
        } else {
            fm_add_common_address.background = null
            sd_add_common_address.setShadowAlpha(0f)
        }
    }

    private fun showRetainCloudSyncDialog() {
        // Colours and gradient come from the theme, so the dialog is not shown before initView has
        // run.
        val ctx = theme ?: return
        val colorMain = getColorRef(this, ctx.mainColor())
        val colorLeftButton = getColorRef(this, ctx.subTextColor())
        val colorRightButton = getColorRef(this, R.color.poi_color_white)

        val dialogData = ErrorDialogData().apply {

            title = DialogText().apply {
                text = "建议开启云端功能"
            }

            content = DialogText().apply {
                text = "云同步功能若不开启，换设备或清理缓存等常用地址数据将清空，建议开启"
            }

            mask = Mask().apply {
                setClickAutoClose(false)
            }

            alert = Box().apply {
                setShowCloseButton(true)
            }

            // Order matters: the click handler treats index 0 ("不开启") as declining and every other
            // index as enabling cloud sync.
            buttonList = arrayOf(
                ButtonListData().apply {
                    title = "不开启"
                    size = 16f
                    color = colorToHex(colorLeftButton)
                    setClickAutoClose(true)
                    bgColor = colorToHex(colorRightButton)
                    cornerRadius = 12f
                    borderWidth = 0.5f
                    borderColor = colorToHex(colorMain)
                },
                ButtonListData().apply {
                    title = "开启云同步"
                    size = 16f
                    color = colorToHex(colorRightButton)
                    setClickAutoClose(true)
                    gradientColors = ctx.gradientColors()
                    cornerRadius = 12f
                }
            )
        }

        // The close listener is empty, so closing with the close button submits no action, and
        // clicking the mask does not close the dialog. getDialogHandle may return null, which is
        // why show is called through a safe call.
        val dialogHandle = DialogHandle(dialogData, ErrorDialogFactory())
            .getDialogHandle(Listeners(onCloseListener = { }, onItemClick = { dialog, index, item ->
                if (index == 0) {
                    // 不开启
                    viewModel.submitAction(HLPHPOICommonAddressUIAction.TurnoffCloudSyncConfirmAction(false))
                } else {
                    // 开启云同步
                    viewModel.submitAction(HLPHPOICommonAddressUIAction.TurnoffCloudSyncConfirmAction(true))
                }
                dialog.dismiss()
            }), "")
        dialogHandle?.show(supportFragmentManager)
    }

    private fun colorToHex(color: Int): String {
        // Masks off the alpha byte and prints six uppercase hex digits; for example, 0xFF3366CC
        // becomes "#3366CC", and negative ARGB ints work the same way.
        return String.format("#%06X", 0xFFFFFF and color)
    }

    private fun refreshAdapterData(addrList: List<CommonAddressRvEntity>?) {
        try {
            // toMutableList hands the adapter its own copy of the list, and a null list is passed
            // on as null.
            adapter?.setNewData(addrList?.toMutableList())
            // 添加 OneShotPreDrawListener
            rv_common_address?.let { rv ->
                OneShotPreDrawListener.add(rv) {
                    // 在 RV 绘制前重新检查重叠
                    viewModel.submitAction(HLPHPOICommonAddressUIAction.RvOverlappedAction(isRvOverlapped()))
                }
            }
        } catch (e: Exception) {
            // Exceptions from loading the data or registering the listener are logged and
            // swallowed, leaving the previous list on screen.
            HiLogger.error("HLPHPOICommonAddressActivity", "常用地址列表加载失败", e)
        }
    }

    /**
     * Address items report tracking type 4; home/company items report their own commonAddressType.
     */
    private fun trackEditAddressClick(item: CommonAddressRvEntity, addressAdapterPosition: Int) {
        if (item is CommonAddressItem) {
            HLPHPOICommonAddressUbt.trackEditFavoriteAddressClickEvent(
                ubtParams,
                4,
                addressAdapterPosition,
                item.originModel
            )
        } else if (item is HomeCompanyAddressItem) {
            HLPHPOICommonAddressUbt.trackEditFavoriteAddressClickEvent(
                ubtParams,
                item.commonAddressType,
                addressAdapterPosition,
                item.originModel
            )
        }
    }

    companion object {
        /**
         * Builds the route from businessType and roleType. When ubtParams exist, a copy gets
         * entrance_source set from entranceSource (blank if absent) before it is attached, so the
         * caller's map is left unchanged. The request code is applied only when one is given.
         */
        fun start(context: Context, data: CommonAddressActivityArgs, requestCode: Int? = null) {
            val router = HelloRouter.build(
                context,
                HLPHPOIConstant.urlForCommonAddress(data.businessType, data.roleType)
            )
            data.ubtParams?.let {
                val params = HashMap(it)
                params["entrance_source"] = params["entranceSource"] ?: ""
                router.putExtra("ubt_params", params)
            }
            // onCreate reads this back with getSerializableExtra and casts it to String, which
            // works because String is Serializable.
            router.putStringExtra("data_source_key", data.dataSourceKey)
            if (requestCode != null) {
                router.setRequestCode(requestCode)
            }
            router.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All four fields are read only when the intent carries a URI; otherwise they keep their
        // defaults, and ubtParams and dataSourceKey stay null.
        intent.data?.let {
            businessType = it.getQueryParameter("businessType")?.toIntOrNull() ?: 9
            roleType = it.getQueryParameter("roleType")?.toIntOrNull() ?: 0
            ubtParams = intent.getSerializableExtra("ubt_params") as? Map<String, String>
            dataSourceKey = intent.getSerializableExtra("data_source_key") as? String
        }
        // Order matters: initView creates the adapter that bindListeners attaches to and that list
        // updates fill, and the list is requested only after the observers exist.
        initView(savedInstanceState)
        initObserver()
        bindListeners()
        requestCommonAddressList()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    /**
     * onPause and onResume pair up so that each visible stretch of the page is tracked as one
     * view-in and view-out.
     */
    override fun onPause() {
        super.onPause()
        HLPHPOICommonAddressUbt.trackPageViewOutEvent(ubtParams)
    }

    override fun onResume() {
        super.onResume()
        HLPHPOICommonAddressUbt.trackPageViewEvent(ubtParams)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search clears editingEntity, so an earlier modify cannot turn the next add
        // into a change.
        if (resultCode != Activity.RESULT_OK) {
            editingEntity = null
            return
        }

        // A missing result extra, or one of the wrong type, ends handling here.
        val address = data?.getSerializableExtra("HP_POI_RESULT") as? HLPHPOIAddress ?: return
        // The field is copied to a local and then cleared, so each modify request is used by only
        // one result.
        val editingEntity = editingEntity
        if (editingEntity != null) {
            this.editingEntity = null
        }

        // Without an entity being edited, the result is a new address; otherwise it replaces that
        // entity's address. Both actions carry the request code that chose the address type.
        if (editingEntity == null) {
            viewModel.submitAction(
                HLPHPOICommonAddressUIAction.AddAddressAction(
                    requestCode,
                    address
                )
            )
        } else {
            viewModel.submitAction(
                HLPHPOICommonAddressUIAction.ChangeAddressAction(
                    requestCode,
                    editingEntity,
                    address
                )
            )
        }
    }
}
