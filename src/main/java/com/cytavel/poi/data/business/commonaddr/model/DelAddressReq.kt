package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/** Deletes the address [id]. The action name is this app's own. */
@ActionValue("hitch.common.deleteAddress")
class DelAddressReq(var id: String) : HLPHPOIApiModel()
