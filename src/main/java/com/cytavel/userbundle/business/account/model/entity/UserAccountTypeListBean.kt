package com.cytavel.userbundle.business.account.model.entity

/**
 * The account types a user can bind (codes of UserAccountType) and the Alipay activity text.
 */
class UserAccountTypeListBean {
    var paymentInstitutionClassifications: List<String>? = null
    var aliPayMsg: String? = null
}
