/*
 * Route paths for the user list, three account-deletion screens nested under it (rule, offline
 * rule and either-or selection), and a certificate upload result page.
 */
package com.cytavel.userbundle.config

object UserPathConfig {

    /**
     * 用户列表
     */
    const val PATH_USER_LIST = "/user_list"

    /**
     * 用户删除联动规则
     */
    const val PATH_USER_DELETE_RULE = "/user_list/delete_account_rule"

    /**
     * 用户删除二选一界面
     */
    const val PATH_USER_DELETE_SELECT = "/user_list/delete_account_select"

    /**
     * 用户删除联动规则（离线）
     */
    const val PATH_OFFLINE_USER_DELETE_RULE = "/user_list/delete_offline_account_rule"

    /**
     * 上传证书结果页
     */
    const val PATH_USER_CERTIFICATE_RESULT = "/user_bundle/business/certificate_result"
}
