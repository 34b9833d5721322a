/*
 * Immutable serializable auth request; strings default to empty and the payload to null, so any
 * argument may be omitted.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthRequestInfo(
        val provider: String = "",
        val authMethod: String = "",
        val transactionId: String = "",
        val requestData: RequestData? = null
): Serializable
