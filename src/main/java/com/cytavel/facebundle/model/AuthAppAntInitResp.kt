/*
 * Serializable response model carrying the identifier returned when authentication is initialized,
 * plus two result-code constants; Jackson ignores unknown JSON fields.
 */
package com.cytavel.facebundle.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAppAntInitResp : Serializable {
    companion object {
        // 阿里云认证成功
        const val AILYUN_AUTH_SUCCESS = 1000

        // 阿里云认证失败
        const val AILYUN_AUTH_FAILED = 1001
    }

    /**
     * Gson fills this from the JSON key certifyId; it stays null if the key is absent.
     */
    @SerializedName("certifyId")
    /**
     * 用户初始化认证后返回的唯一标识
     */
    var certifyId: String? = null
}
