/*
 * Backs a screen listing saved addresses: home, company, favourites, and a cloud-sync switch row.
 * UI actions arrive in processUIAction, which either emits one-shot events (open search, action
 * sheet, dialogs, toasts) or launches coroutines in viewModelScope that call the data repo. Repo
 * results go through applyAddressResult into refreshAddressList, which rebuilds the whole row list
 * and publishes it with refreshUIState. The cloudSyncOn and showCloudSync flags are shared by
 * every write, since isCloudSyncReady decides whether repo calls use the cloud. Each list-changing
 * path reads uiState.value first and does nothing when it is null.
 */
package com.cytavel.poi.business.commonaddr.vm

import android.app.Application

import androidx.lifecycle.viewModelScope

import cn.com.zrent.app.R

import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.commonaddr.ui.action.HLPHPOICommonAddressUIAction
import com.cytavel.poi.business.commonaddr.ui.event.HLPHPOICommonAddressUISingleEvent
import com.cytavel.poi.business.commonaddr.ui.state.HLPHPOICommonAddressUIState
import com.cytavel.poi.business.model.toCommonAddress
import com.cytavel.poi.data.business.commonaddr.model.CloudSyncItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.FavTitleItem
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.launch

/**
 * 常用地址vm
 */
class HLPHPOICommonAddressViewModel(application: Application) : MVIAndroidViewModel<HLPHPOICommonAddressUIState, HLPHPOICommonAddressUIAction, HLPHPOICommonAddressUISingleEvent>(application) {

    /**
     * Set from the repo on list load and from each switch response; until then it is false, so
     * writes are not cloud-enabled while the switch row is shown.
     */
    private var cloudSyncOn = false
    /**
     * Private and only assigned here, so it stays true and the list always starts with a
     * CloudSyncItem at index 0, which updateCloudSync depends on.
     */
    private var showCloudSync = true
    /**
     * Built on first use from the launched coroutines; NONE means the lazy initializer takes no
     * lock.
     */
    private val mDataRepo by lazy(LazyThreadSafetyMode.NONE) { HLPHPOICommonAddressDataRepo(application) }

    /**未显示云开关，或云开关已打开时才允许触发*/
    private fun isCloudSyncReady(): Boolean {
        // Example: with the switch row shown and cloudSyncOn false this returns false, so repo
        // writes skip the cloud.
        return if (!showCloudSync) {
            true
        } else {
            cloudSyncOn
        }
    }

    override suspend fun processUIAction(action: HLPHPOICommonAddressUIAction) {
        when (action) {
            is HLPHPOICommonAddressUIAction.ListInitAction -> handleListInitAction()
            is HLPHPOICommonAddressUIAction.AddAddressAction -> handleAddAddressAction(action)
            is HLPHPOICommonAddressUIAction.ChangeAddressAction -> handleChangeAddressAction(action)
            is HLPHPOICommonAddressUIAction.DeleteAddressClickAction -> handleDeleteAddressClickAction(action)
            is HLPHPOICommonAddressUIAction.UpdateCloudSyncAction -> {
                // Writes the switch through the repo; turning it on also uploads local addresses
                // and reloads the list.
                setCloudSync(action.syncOn)
            }
            is HLPHPOICommonAddressUIAction.ClickItemAction -> handleClickItemAction(action.entity)
            is HLPHPOICommonAddressUIAction.ItemMoreActionClickAction -> submitSingleEvent(
                HLPHPOICommonAddressUISingleEvent.ShowCommonAddressActionSheetEvent(action.entity, action.position)
            )
            is HLPHPOICommonAddressUIAction.ModifyAddressClickAction -> submitSingleEvent(
                HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent(requestCodeOf(action.entity), true)
            )
            is HLPHPOICommonAddressUIAction.AddCommonAddressButtonClickAction -> submitSingleEvent(
                HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent(4, false)
            )
            // Turning the sync off first asks whether to keep it; the answer comes back as
            // TurnoffCloudSyncConfirmAction (true: keep it on).
            is HLPHPOICommonAddressUIAction.CloudSyncSwitchCheckedAction -> if (action.isChecked) {
                setCloudSync(true)
            } else {
                submitSingleEvent(HLPHPOICommonAddressUISingleEvent.ShowRetainCloudSyncDialogEvent)
            }
            is HLPHPOICommonAddressUIAction.TurnoffCloudSyncConfirmAction -> if (action.syncOn) {
                // The user chose to keep syncing: only the switch row is redrawn as on, with no
                // repo call.
                updateCloudSync(true)
            } else {
                // The user confirmed turning it off, so the repo is told.
                setCloudSync(false)
            }
            is HLPHPOICommonAddressUIAction.RvOverlappedAction -> uiState.value?.let {
                // Stores whether the list overlaps the add button so the view can float it.
                refreshUIState(it.copy(addButtonFloat = action.overlapped))
            }
        }
    }

    /** A saved row is handed back to the caller; an empty home or company row opens the search to set it. */
    private fun handleClickItemAction(entity: CommonAddressRvEntity) {
        // The sync row and the favourites title carry no address, so clicks on them do nothing.
        val address = when (entity) {
            is HomeCompanyAddressItem -> entity.originModel
            is CommonAddressItem -> entity.originModel
            else -> return
        }
        if (address != null) {
            submitSingleEvent(HLPHPOICommonAddressUISingleEvent.CompleteSelectAddressEvent(address))
        } else {
            // An unset row has no originModel; home gives request code 1 and company gives 2, so
            // the search result fills that slot.
            submitSingleEvent(HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent(requestCodeOf(entity), false))
        }
    }

    /** The search page's request code for a row: 1 home, 2 company, 4 a favourite. */
    private fun requestCodeOf(entity: CommonAddressRvEntity) =
        (entity as? HomeCompanyAddressItem)?.commonAddressType ?: 4

    /**
     * The list changes only after the repo reports success; a failed delete leaves it as it was
     * and shows nothing.
     */
    private fun handleDeleteAddressClickAction(action: HLPHPOICommonAddressUIAction.DeleteAddressClickAction) {
        viewModelScope.launch {
            val deleteSuccess =
                mDataRepo.deleteCommonAddress(isCloudSyncReady(), action.item)
            if (deleteSuccess) {
                removeOrResetAddress(action.item)
            }
        }
    }

    /**
     * 删除或者重置地址
     */
    private fun removeOrResetAddress(address: CommonAddressRvEntity) {
        // Builds a new list instead of mutating the published one, so the state copy holds a
        // distinct list.
        val value = uiState.value ?: return
        val result = ArrayList<CommonAddressRvEntity>(value.commonAddressList.size)
        when (address) {
            //删除地址
            is CommonAddressItem -> {
                // Identity comparison removes the exact clicked instance, keeping any equal-valued
                // row.
                value.commonAddressList.forEach { item ->
                    if (item !== address) {
                        result.add(item)
                    }
                }
                // Drops the favourites title once no favourites follow it. Example: [sync, home,
                // company, title, fav] minus fav leaves 4 rows, so the trailing title goes;
                // without a sync row the count would be 3.
                if ((showCloudSync && result.size == 4) || result.size == 3) {
                    result.removeLast()
                }
            }
            //重置家/公司地址:恢复到初始状态
            is HomeCompanyAddressItem -> {
                // A full copy keeps indices aligned with the published list, so the clicked row is
                // replaced in place.
                result.addAll(value.commonAddressList)
                val index = result.indexOfFirst {
                    it === address
                }
                if (index < 0) {
                    return
                }
                val homeCompanyAddressItem = (result[index] as? HomeCompanyAddressItem)
                    ?: return
                // Puts the row back to its unset look: prompt text, grey colour, no more-menu and
                // no originModel, matching buildHomeAddress and buildCompanyAddress for null.
                homeCompanyAddressItem.copy(
                    address = if (address.commonAddressType == 1) getApplication<Application>().getString(R.string.poi_set_home_address) else getApplication<Application>().getString(R.string.poi_set_company_address),
                    addressTextColor = R.color.poi_color_879099,
                    showMoreAction = false,
                    originModel = null
                ).run {
                    result[index] = this
                }
            }
            else -> {
                return
            }
        }
        refreshUIState(
            value.copy(
                commonAddressList = result
            )
        )
    }

    /**
     * 初始化列表
     */
    private fun handleListInitAction() {
        // Reads the sync flag and the addresses in one repo call.
        viewModelScope.launch {
            val result = mDataRepo.getCommonAddressesAndSyncStatus()
            // Set before the rebuild so the new switch row shows the loaded value.
            cloudSyncOn = result.first
            applyAddressResult(result.second)
        }
    }

    /**
     * A null result yields both placeholder rows and no favourites section.
     */
    private fun applyAddressResult(addressRes: HLPHPOICommonAddressResult?) {
        //家
        val homeAddress = addressRes?.homeAddress
        val homeItem =
            buildHomeAddress(homeAddress)
        //公司
        val companyAddress = addressRes?.companyAddress
        val companyItem =
            buildCompanyAddress(companyAddress)
        //常用地址
        val commonAddressList = addressRes?.collectedAddressList
        val collectedItems = toCollectedItems(commonAddressList)
        refreshAddressList(homeItem, companyItem, collectedItems)
    }

    private fun handleChangeAddressAction(action: HLPHPOICommonAddressUIAction.ChangeAddressAction) {
        viewModelScope.launch {
            val addressRes =
                mDataRepo.changeCommonAddress(
                    isCloudSyncReady(),
                    action.extra,
                    action.oldAddress,
                    action.tipModel.toCommonAddress()
                )
            // A null result from the repo leaves the current list unchanged.
            if (addressRes != null) {
                applyAddressResult(addressRes)
            }
        }
    }

    private fun handleAddAddressAction(action: HLPHPOICommonAddressUIAction.AddAddressAction) {
        viewModelScope.launch {
            // The triple's second value is the refreshed address result and its third is an error
            // message; a failure without a message shows nothing.
            val addResult = mDataRepo.addCommonAddress(
                isCloudSyncReady(),
                action.allowSameCommonAddress,
                action.tipModel.toCommonAddress()
            )
            //保存成功，刷新列表
            if (addResult.second != null) {
                applyAddressResult(addResult.second)
            } else {
                //失败
                val errorMessage = addResult.third
                if (errorMessage != null) {
                    submitSingleEvent(HLPHPOICommonAddressUISingleEvent.ToastSingleEvent(errorMessage))
                }
            }
        }
    }

    /**
     * 更新云开关控件
     */
    private fun updateCloudSync(syncOn: Boolean) {
        // Only the switch row's look changes; cloudSyncOn is left as it is.
        val state = uiState.value ?: return
        val mutableList = state.commonAddressList.toMutableList()
        // Assumes the switch row sits at index 0, which refreshAddressList places there.
        mutableList[0] = CloudSyncItem(syncOn)
        refreshUIState(
            state.copy(
                commonAddressList = mutableList
            )
        )
    }

    /**
     * Row order is switch (if shown), home, company, then a title and the favourites only when any
     * exist. Example: two favourites with the switch shown give 6 rows.
     */
    private fun refreshAddressList(
        homeItem: HomeCompanyAddressItem,
        companyItem: HomeCompanyAddressItem,
        collectedItems: List<CommonAddressItem>
    ) {
        val commonAddressList = ArrayList<CommonAddressRvEntity>()
        if (showCloudSync) {
            commonAddressList.add(CloudSyncItem(cloudSyncOn))
        }
        commonAddressList.add(homeItem)
        commonAddressList.add(companyItem)
        if (collectedItems.isNotEmpty()) {
            commonAddressList.add(FavTitleItem())
            commonAddressList.addAll(collectedItems)
        }
        // The list is built first but dropped if no state has been published yet.
        val lastState = uiState.value ?: return
        refreshUIState(
            lastState.copy(
                commonAddressList = commonAddressList
            )
        )
    }

    /**
     * HLPHPOICommonAddress->CommonAddressItem
     */
    private fun toCollectedItems(list: List<HLPHPOICommonAddress>?): List<CommonAddressItem> {
        if (list == null) {
            return emptyList()
        }
        // Each favourite shows its shortAddr and keeps the source model, which a click hands back.
        return list.map {
            val item = CommonAddressItem()
            item.address = it.shortAddr
            item.originModel = it
            item
        }
    }


    /**
     * Type 2 marks the company row for requestCodeOf; an absent address gives the grey prompt row
     * with no more-menu.
     */
    private fun buildCompanyAddress(addr: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        val item = HomeCompanyAddressItem()
        item.iconId = R.drawable.poi_icon_company
        item.label = getApplication<Application>().getString(R.string.poi_company)
        item.commonAddressType = 2
        if (addr == null) {
            item.address = getApplication<Application>().getString(R.string.poi_set_company_address)
            item.addressTextColor = R.color.poi_color_879099
            item.showMoreAction = false
        } else {
            item.address = addr.shortAddr
            item.addressTextColor = R.color.poi_color_242629
            item.showMoreAction = true
            item.originModel = addr
        }
        return item
    }

    /**
     * Same build as the company row with type 1 and home strings; originModel stays null when no
     * address is set.
     */
    private fun buildHomeAddress(addr: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        val item = HomeCompanyAddressItem()
        item.iconId = R.drawable.poi_icon_home
        item.label = getApplication<Application>().getString(R.string.poi_home)
        item.commonAddressType = 1
        if (addr == null) {
            item.address = getApplication<Application>().getString(R.string.poi_set_home_address)
            item.addressTextColor = R.color.poi_color_879099
            item.showMoreAction = false
        } else {
            item.address = addr.shortAddr
            item.addressTextColor = R.color.poi_color_242629
            item.showMoreAction = true
            item.originModel = addr
        }
        return item
    }

    /**
     * 设置云开关
     */
    private fun setCloudSync(syncOn: Boolean) {
        // setResult stays false unless the repo call returns normally.
        viewModelScope.launch {
            var setResult = false
            try {
                val cloudUploadSwitch = mDataRepo.setCloudUploadSwitch(syncOn)
                setResult = cloudUploadSwitch.isSuccess
                // The flag follows the server's reply, not the request; a null data body counts as
                // off.
                cloudSyncOn = cloudUploadSwitch.data?.isUploadAddress == true
            } catch (e: Exception) {
                // On an exception the switch row is redrawn opposite to the requested value, and
                // the method then stops because setResult is false.
                updateCloudSync(!syncOn)
            }
            // Turning off needs no upload or reload.
            if (!syncOn) {
                return@launch
            }
            if (!setResult) {
                return@launch
            }
            // Local addresses are uploaded only after a successful switch-on; the list reloads
            // only if the upload succeeds, so the cloud copy is shown.
            if (!mDataRepo.batchUploadLocalAddresses()) {
                return@launch
            }
            mDataRepo.getCommonAddressesAndSyncStatus().second?.let {
                applyAddressResult(it)
            }
        }
    }
}
