package com.cytavel.platform.balance.net

import androidx.lifecycle.MutableLiveData

/**
 * 接口请求的页面状态
 */
class ApiState {

    enum class State {
        SHOW_LOADING, HIDE_LOADING, SUCCESS, EMPTY, ERROR;

        /** 失败时的错误码 */
        var code: Int? = null

        /** 空态或失败时的提示 */
        var msg: String? = null
    }

    companion object {
        fun empty(msg: String?): State = State.EMPTY.also { it.msg = msg; it.code = null }

        fun error(code: Int?, msg: String?): State = State.ERROR.also { it.code = code; it.msg = msg }

        /** 发出一次失败状态：先收起加载 */
        fun postError(liveData: MutableLiveData<State>, code: Int?, msg: String?) {
            liveData.value = State.HIDE_LOADING
            liveData.value = error(code, msg)
        }
    }
}
