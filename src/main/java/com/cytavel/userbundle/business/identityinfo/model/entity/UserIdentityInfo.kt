package com.cytavel.userbundle.business.identityinfo.model.entity

/**
 * 用户身份信息展示
 * options.realName string 姓名
 * options.personalId string 脱敏的身份证号
 * options.certificateTypeName string 证件类型
 */
data class UserIdentityInfo(val realName: String? = "",
                            val personalId: String? = "",
                            val certificateTypeName: String? = null)
