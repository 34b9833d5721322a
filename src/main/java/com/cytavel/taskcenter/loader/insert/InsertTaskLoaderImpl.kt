/*
 * Holds the state of one dialog-mode insert-task load: the request handle, the current
 * InsertTaskImpl, the listener and a loading flag. It exposes them through internal accessors so
 * LoadTaskRequester can read and update them from its callbacks. Destroying the loader cancels the
 * request and drops the listener, so later callbacks find no listener to notify.
 */
package com.cytavel.taskcenter.loader.insert

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.TaskRequester
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener
import com.cytavel.taskcenter.loader.insert.widget.InsertTaskImpl
import com.cytavel.taskcenter.loader.listener.TaskResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 描述：插入运营组件（Dialog模式）的实现类
 *
 */
internal class InsertTaskLoaderImpl(
    context: Context, private val params: TaskParams, private var listener: IInsertLoaderListener?
) : BaseTaskLoader(context), IInsertTaskLoader {
    private var requester: TaskRequester<TaskResult>? = null

    // 当前的运营组件Dialog实现
    private var taskImpl: InsertTaskImpl? = null
    /**
     * True while a request runs. LoadTaskRequester sets it in onRequestStart and clears it in
     * onComplete.
     */
    private var loading = AtomicBoolean(false)

    override fun destroy() {
        super.destroy()
        cancelAndClear()
    }

    fun cancelAndClear() {
        requester?.cancel()
        listener = null
    }

    fun getComponentType(): ComponentType {
        // Fixed to DIALOG. LoadTaskRequester stamps this onto every converted entity.
        return ComponentType.DIALOG
    }

    // 供请求回调读取和更新加载器的内部状态
    internal fun componentTypeOf(): ComponentType = getComponentType()

    internal fun contextOf(): Context? = context

    internal fun listenerOf(): IInsertLoaderListener? = listener

    internal fun taskImplOf(): InsertTaskImpl? = taskImpl

    internal fun loadingOf(): AtomicBoolean = loading

    internal fun setTaskImpl(taskImpl: InsertTaskImpl?) {
        this.taskImpl = taskImpl
    }
}
