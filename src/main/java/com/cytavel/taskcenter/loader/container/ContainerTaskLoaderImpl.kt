/*
 * Loads a task for a view container: each load builds a request tagged with the VIEW component
 * type and runs it through a TaskRequester. The response is wrapped in a DSLTaskResult and passed
 * to the listener. Calling load again cancels the previous requester before a new one starts.
 * destroy or cancelLoad cancels the running request and clears the listener field.
 */
package com.cytavel.taskcenter.loader.container

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.SuccessResult
import com.cytavel.taskcenter.loader.TaskRequester
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.listener.DSLResultAdapter
import com.cytavel.taskcenter.loader.listener.DSLTaskResult
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

internal class ContainerTaskLoaderImpl(context: Context,params: TaskParams,listener: IContainerLoaderListener?) : BaseTaskLoader(context), IContainerTaskLoader {
    /**
     * The getter returns VIEW on every read, and it is used both to tag the outgoing request and
     * to stamp the parsed bean, so the two always match.
     */
    private val componentType: ComponentType get() = ComponentType.VIEW
    private var params: TaskParams = params
    private var requester: TaskRequester<TaskResult>? = null
    private var listener: IContainerLoaderListener? = listener
    override fun load(params: TaskParams) {
        this.params = params
        // Cancels the previous requester before replacing it, so one loader does not keep two
        // requests running.
        requester?.cancel()
        val request = HBTaskRequest(params).apply {
            setComponentType(this@ContainerTaskLoaderImpl.componentType.value)
        }
        requester = object : TaskRequester<TaskResult>(request, listener) {
            override suspend fun parseResult(resp: HBTaskEntity): TaskResult {
                return DSLTaskResult(DSLResultAdapter(resp).apply {
                    // Stamps the parsed result with the same component type the request carried,
                    // so whoever receives the result can tell it came from a view container.
                    resultBean().componentType = this@ContainerTaskLoaderImpl.componentType
                })
            }

            override fun onSuccess(result: SuccessResult<TaskResult>) {
                super.onSuccess(result)
                // After the base handling, it returns silently if the context is gone or the
                // result has no data. The listener is only ever called with non-null data.
                this@ContainerTaskLoaderImpl.context ?: return
                result.data() ?: return
                this@ContainerTaskLoaderImpl.listener?.onLoadSuccess(result.data()!!)
            }
        }
        requester?.start()
    }

    override fun destroy() {
        super.destroy()
        cancelLoad()
    }

    fun cancelLoad() {
        requester?.cancel()
        // Once the field is null, a success that arrives later from an already started requester
        // is forwarded to no one.
        listener = null
    }


}
