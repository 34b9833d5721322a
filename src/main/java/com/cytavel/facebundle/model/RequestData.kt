package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The provider-specific part of an auth request. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RequestData(
        val commonInitData: CommonInitData? = null,
        val helloBioAuthInitData: HelloBioAuthInitData? = null
) : Serializable
