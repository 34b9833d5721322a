package com.cytavel.identityverify.util

import com.cytavel.dbbundle.accessor.DBAccessor

object AccountUtils {
    /** 当前登录用户的guid，未登录为空 */
    fun getUserGuid(): String? = DBAccessor.getInstance().getUserAccessor().getUserGuid()
}
