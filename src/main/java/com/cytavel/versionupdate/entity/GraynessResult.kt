package com.cytavel.versionupdate.entity

import java.io.Serializable

/** A grayness (staged) release offered to this user: its test id and package. */
class GraynessResult : Serializable {
    var testId: String? = null
    var url: String? = null
    var version: String? = null
    var desc: String? = null

    override fun toString() = "GraynessResult(testId=$testId, version=$version, url=$url)"
}
