package com.cytavel.allpay.base.listener

import com.cytavel.allpay.base.model.entity.FLResultInfo

interface FLModuleListener {
    fun onModuleResult(resultInfo: FLResultInfo)
}
