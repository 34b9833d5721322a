package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

import java.io.Serializable

/**
 * A login problem shown to the user: its title, a line about it and the page that helps.
 */
data class ProblemInfo(
    var problem: String? = null,
    var desc: String? = null,
    var url: String? = null
) : Serializable
