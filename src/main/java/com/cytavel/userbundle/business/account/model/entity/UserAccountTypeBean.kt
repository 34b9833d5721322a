package com.cytavel.userbundle.business.account.model.entity

/**
 * One row of the "add an account" list: the account type code, an activity message, the type's
 * name and its icon.
 */
data class UserAccountTypeBean(
    var paymentInstitutionClassification: String,
    var activityMsg: String?,
    var typeName: String,
    var typeIcon: Int
)
