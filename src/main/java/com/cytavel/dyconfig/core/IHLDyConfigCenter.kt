package com.cytavel.dyconfig.core

import com.cytavel.dyconfig.core.result.IHLDyConfigResult

interface IHLDyConfigCenter {
    fun query(param: HLDyParam): IHLDyConfigResult
}
