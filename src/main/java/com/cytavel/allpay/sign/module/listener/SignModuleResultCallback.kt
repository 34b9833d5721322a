package com.cytavel.allpay.sign.module.listener

import com.cytavel.allpay.sign.model.entity.SignResultCommonBean

interface SignModuleResultCallback {
    fun onResult(signResultBean: SignResultCommonBean)
}
