/*
 * A frame layout that loads a task, shows its media view and reports exposure. load creates a
 * single container loader; that loader's success callback feeds bindResult, and its failure
 * callback hides the view. bindResult keeps the first TaskResult and, on later binds, gives it the
 * new adapter. It then loads the media in a coroutine, makes the media view the only child when it
 * differs, and shows or hides itself according to the load code. The listener from the latest load
 * or bindResult call receives the outcome.
 */
package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.IExposureCallback
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.taskcenter.TaskCenter
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.Setting
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.loader.container.IContainerTaskLoader
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.listener.IReleasable
import com.cytavel.taskcenter.loader.listener.TaskResult
import kotlinx.coroutines.launch

/**
 * 实现Exposure解决 页面曝光问题
 */
class TaskCenterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ExposureFrameLayout(context, attrs, defStyleAttr) {

    class ExposureCallbackImpl(
        private val taskResult: TaskResult
    ) : IExposureCallback {

        /**
         * Forwards each exposure that the layout detects to the adapter of the result this
         * callback was built with.
         */
        override fun show(exposeTime: Int) {
            taskResult.resultAdapter().reportExposure()
        }
    }

    /**
     * Full width, content height, centered horizontally; the same params are reused for every
     * media view that is added.
     */
    internal val lp = LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private var taskResult: TaskResult? = null

    private var loader: IContainerTaskLoader? = null

    private var mOnContainerListener: IOnContainerListener? = null


    private val support = CoroutineSupport()
    /*handler try failed*/
    internal fun handleFailed(){
        setVisible(false)
    }

    /*handler try success*/
    internal fun handleSuccess(){

        setVisible(true)
    }

    fun bindResult(taskResult: TaskResult, listener: IOnContainerListener? = null) {


        Setting.instance.init()


        // A new callback is set on each bind, so exposure is reported to the newest result's
        // adapter.
        setExposureCallback(ExposureCallbackImpl(taskResult))
        mOnContainerListener = listener
        // The first TaskResult instance is kept and only its adapter is swapped, so getTaskStatus
        // and getMedia read the new data through the same object.
        if (this.taskResult != null) {
            this.taskResult?.updateAdapter(taskResult.resultAdapter())
        } else {
            this.taskResult = taskResult
        }
        // Without media it returns early: nothing is shown, visibility is left as it was and the
        // listener is not called.
        val media = this.taskResult!!.getMedia(context) ?: return
        val mediaView = media.getMediaView()

        support.launch {
            // 0 表示加载成功
            val code = media.loadMediaSuspend()

            // Is null when the layout has no children; childCount is then 0, so the view is added.
            val curMedia = getChildAt(0)
            // 仅在差异时进行 remove -> add 操作
            if (childCount != 1 || mediaView != curMedia) {
                if (mediaView != curMedia && curMedia is IReleasable) {
                    curMedia.release()
                }
                removeAllViews()
                // Detaches the view from any other parent, because addView throws if the child
                // still has one.
                mediaView.removeFromParent()

                addView(mediaView, lp)
            }

            if(code == 0){
                handleSuccess()
                mOnContainerListener?.onLoadSuccess()
            }else{
                // A nonzero code is reported as -102 to the adapter of the taskResult argument and
                // to the listener, and then the layout hides.
                taskResult.resultAdapter().reportFailed(-102, "dsl load failed")
                mOnContainerListener?.onLoadFailed(-102, "dsl load failed")
                handleFailed()
            }

        }






    }

    /**
     * Is null until a result has been bound.
     */
    fun getTaskStatus() = taskResult?.resultAdapter()?.resultBean()?.getTaskStatus()

    fun load(params: TaskParams, listener: IOnContainerListener? = null) {
        // The listener is replaced even when the loader already exists, because the loader
        // callbacks read this field and so reach the newest listener.
        this.mOnContainerListener = listener
        // The loader is created once with the first params; later calls reuse it and only pass
        // their new params to load.
        if (loader == null) {
            loader = TaskCenter.createContainerTaskLoader(context = context, params = params, listener = object : IContainerLoaderListener.ContainerLoaderListenerWrapper() {
                override fun onLoadFailed(code: Int, message : String?) {
                    mOnContainerListener?.onLoadFailed(code, message)
                    handleFailed()

                }

                override fun onLoadSuccess(result: TaskResult) {
                    bindResult(result, mOnContainerListener)
                }
            })
        }


        loader?.load(params)
    }
}
