/*
 * Immutable serializable init payload whose fields all default to null, so readers must null-check
 * each one before use.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CommonInitData(
        val authAgreementResponse: AuthAgreementResp? = null,
        val retry: String? = null,
        val faceAuthHeadPortraitImg: String? = null,
        val faceId: String? = null
) : Serializable
