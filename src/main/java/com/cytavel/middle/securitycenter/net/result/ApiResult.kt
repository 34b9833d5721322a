package com.cytavel.middle.securitycenter.net.result

import com.cytavel.networking.http.core.HiResponse

/** A security-centre answer sorted for its view models: data, a missing login, or a failure. */
sealed class ApiResult<out T>(val code: Int, val msg: String?) {
    class Success<T>(val data: T?) : ApiResult<T>(HiResponse.CODE_SUCCESS, null)
    class TokenError(code: Int, msg: String?) : ApiResult<Nothing>(code, msg)
    class Failure(code: Int, msg: String?) : ApiResult<Nothing>(code, msg)

    companion object {
        fun <T> result(response: HiResponse<T>): ApiResult<T> = when {
            response.isSuccess -> Success(response.data)
            response.isNotLogin -> TokenError(response.code, response.msg)
            else -> Failure(response.code, response.msg)
        }
    }
}
