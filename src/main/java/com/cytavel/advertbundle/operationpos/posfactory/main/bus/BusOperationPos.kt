/*
 * Builds the bus operation slot. For each returned bean it adds an AdvertImageView to the
 * inherited subViews list; the view loads the bean's picture and, on click, opens the bean's URL
 * and sends a tracking event. Once all views are built it reports success to the LoadCallBack. The
 * constructor registers the instance as an observer of the context's lifecycle, posting to the
 * main thread when needed, so that ON_DESTROY cancels coroutineSupport. showBusOperation replaces
 * operationBeans and subViews wholesale on every call.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.LifecycleBehavior
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity.BusOperationBean
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.constant.Config
import com.cytavel.ui.util.NoDoubleClickListener
import kotlinx.coroutines.cancel

/**
 * 公交运营位
 */

class BusOperationPos(context: Context) : OperationPos(), LifecycleBehavior, LifecycleObserver {

    var context: Context = context

    /** 协程作用域，页面销毁时取消 **/
    var coroutineSupport: CoroutineSupport = CoroutineSupport()

    private val operationBeans =
        ArrayList<BusOperationBean>()

    init {

        // A context that is not a LifecycleOwner throws a ClassCastException here or in the posted
        // task. The exception is only printed, and the scope is then not cancelled on destroy.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (this.context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                // 生命周期观察者需在主线程注册
                Handler(Looper.getMainLooper()).post {
                    try {
                        (this.context as LifecycleOwner).lifecycle.addObserver(this)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        setLifecycleBehavior(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        coroutineSupport.cancel()
    }

    /**
     * 组装埋点参数：banner位置（1为上banner，否则为下banner）、活动名称、活动id
     */
    fun buildStatParams(
        index: Int,
        guid: String?,
        title: String?
    ): HashMap<String, String> {

        val map = HashMap<String, String>()
        // Callers pass the bean's routeBannerType, so 1 maps to the upper banner and any other
        // value, including 0, maps to the lower one.
        map["banner_location"] = if (index == 1) "上banner" else "下banner"
        map["activity_name"] = title ?: ""
        map["activity_id"] = guid ?: ""
        return map
    }

    /**
     * 展示公交运营位
     */
    internal fun showBusOperation(
        data: ArrayList<BusOperationBean>?,
        callBack: LoadCallBack?
    ) {

        // Null or empty data fails with code -1 and leaves the previous beans and views in place.
        if (data.isNullOrEmpty()) {
            callBack?.onLoadError(-1, "接口返回数据为空！")
            return
        }
        operationBeans.clear()
        operationBeans.addAll(data)

        // 1、添加多个ImageView
        if (subViews == null) {
            subViews = ArrayList()
        }
        subViews?.clear()
        data?.forEach { bean ->
            subViews?.let{

                val imageView = AdvertImageView(context)
                // Every bus image gets the same fixed aspect ratio, whatever picture is loaded
                // into it.
                imageView.setRatio(3.7096775f)
                val posPicUrl = bean.posPicUrl
                // A bean without a picture URL still gets an image view and a click handler.
                if (posPicUrl != null) {
                    val imgStrategy = ImageStrategy.Builder().scaleType(Config.SCALE.FIT_CENTER).build()
                    loadImage(
                        imageView,
                        ImageRequestStrategy.Builder2(posPicUrl, imgStrategy).build()
                    )
                }

                // NoDoubleClickListener filters repeated taps. A null bean URL skips navigation,
                // but the tracking event is still sent.
                imageView.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View?) {
                        val url = bean.url
                        url?.let {
                            imageView.context.run {
                                Advert.openWeb(
                                    this,
                                    WebStarter.create(imageView.context).setUrl(url)
                                )
                            }
                        }
                        AdUbtUtils.track(
                            "platformbus",
                            "platformbus.route.homepage",
                            posCode,
                            buildStatParams(bean.routeBannerType, bean.guid, bean.title)
                        )

                    }
                })
                it.add(imageView)

            }

        }

        // 2、通知加载成功
        callBack?.onLoadSuccess(this)
    }
}
