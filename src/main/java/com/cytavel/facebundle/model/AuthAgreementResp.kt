package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The face-authorisation agreement: status 1 must be agreed and submitted, status 2 is shown only;
 * url is the agreement page, authItems the items it covers, ver the version that is agreed to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthAgreementResp(
        val status: Int? = null,
        val url: String? = null,
        val authItems: List<String>? = null,
        val faceAuthHeadPortraitImg: String? = null,
        val ver: String? = null
) : Serializable
