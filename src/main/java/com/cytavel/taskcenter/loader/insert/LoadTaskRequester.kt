/*
 * Turns a task response into a TaskResult for the insert loader and hands it on. convertResult
 * wraps the response in a DSLResultAdapter, stamps the loader's component type onto the entity and
 * loads the media. A media failure reports code -102 and yields null. onSuccess builds a new
 * InsertTaskImpl or updates the loader's existing one, then passes it to the listener. The start
 * and complete hooks toggle the loader's loading flag.
 */
package com.cytavel.taskcenter.loader.insert

import com.cytavel.taskcenter.loader.SuccessResult
import com.cytavel.taskcenter.loader.TaskRequester
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener
import com.cytavel.taskcenter.loader.insert.widget.InsertTaskImpl
import com.cytavel.taskcenter.loader.listener.DSLResultAdapter
import com.cytavel.taskcenter.loader.listener.DSLTaskResult
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * 描述：插入运营组件拉取的请求实现类
 *
 */
internal class LoadTaskRequester(
    private val loader: InsertTaskLoaderImpl, private val request: HBTaskRequest, listener: IInsertLoaderListener?
) : TaskRequester<TaskResult>(request, listener) {

    override suspend fun convertResult(resp: HBTaskEntity): TaskResult? {
        // Without a context the media cannot be loaded, so the response is dropped.
        val context = loader.contextOf() ?: return null
        val adapter = DSLResultAdapter(resp)
        return adapter.run {
            entity.setComponentType(loader.componentTypeOf())

            return@run DSLTaskResult(
                result = this
            )
        }.apply {
            // 0 表示媒体加载成功
            val loaded = getMedia(context).loadMediaSuspend()
            if (loaded != 0) {
                adapter.reportFailed(-102, "dsl load failed")
                loader.listenerOf()
                    ?.onLoadFailed(-102, "dsl load failed")
                // This return leaves convertResult itself, not just apply, so a failed media load
                // gives null in place of the result.
                return null
            }
        }
    }

    override fun onSuccess(result: SuccessResult<TaskResult>) {
        super.onSuccess(result)
        val context = loader.contextOf()
        if (result.data != null && context != null) {
            // Reusing the existing instance keeps its insert listener and dialog; only the result
            // it builds from is swapped.
            val taskImpl = if (loader.taskImplOf() == null) {
                InsertTaskImpl(
                    result.data!!, context
                )
            } else {
                loader.taskImplOf()!!.apply {
                    updateResult(result.data!!)
                }
            }
            loader.listenerOf()?.onLoaded(taskImpl)
            loader.setTaskImpl(taskImpl)
        }
    }

    override fun onComplete() {
        super.onComplete()
        loader.loadingOf().set(false)
    }

    override fun onRequestStart(reqInfo: HBTaskRequest) {
        super.onRequestStart(reqInfo)
        loader.loadingOf().set(true)
    }
}
