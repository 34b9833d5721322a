/*
 * Banner view base that reports actions as ActionEvent values on an owner-supplied
 * MutableLiveData.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

/**
 * 轮播视图的基类，通过 liveData 向外发送事件
 */
abstract class BaseBannerViews : ViewLifeCycle, ViewComposeImp, Observer<ActionEvent> {
    var liveData: MutableLiveData<ActionEvent>? = null
    var viewStyleType: HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0

    override fun onChanged(t: ActionEvent?) {

    }

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    /**
     * Sets the value directly, so call on the main thread; with liveData null the event is
     * dropped.
     */
    fun onEvent(action: String, bundle: Bundle?) {
        liveData?.value = ActionEvent(action, bundle)
    }
}
