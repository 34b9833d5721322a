package com.cytavel.taskcenter.loader

import com.cytavel.taskcenter.ext.logDebug
import com.cytavel.taskcenter.service.api.TaskServiceFactory
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.await

/**
 * One request to the task server: the answer is turned into a result by convertResult (by default
 * parseResult) and handed to onSuccess; a failed or empty answer goes to the listener.
 */
abstract class TaskRequester<T>(
    private val request: HBTaskRequest,
    private val listener: ILoaderListener?
) {
    private var job: Job? = null

    open suspend fun parseResult(resp: HBTaskEntity): T? = null

    open suspend fun convertResult(resp: HBTaskEntity): T? = parseResult(resp)

    open fun onRequestStart(reqInfo: HBTaskRequest) {
        logDebug("task request start >> $reqInfo")
    }

    open fun onSuccess(result: SuccessResult<T>) {
        logDebug("task request success")
    }

    open fun onFailed(code: Int, message: String?) {
        logDebug("task request failed >> $code : $message")
        listener?.onLoadFailed(code, message)
    }

    open fun onComplete() {
    }

    fun start() {
        job = GlobalScope.launch(Dispatchers.Main) {
            onRequestStart(request)
            try {
                val response = TaskServiceFactory.getTaskService().loadTask(request).await()
                val entity = response.data
                if (!response.isSuccess || entity == null) {
                    onFailed(response.code, response.msg)
                } else {
                    // A null result means the converter has already reported its own failure.
                    convertResult(entity)?.let { onSuccess(SuccessResult(it)) }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                onFailed(-101, e.message)
            } finally {
                onComplete()
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
