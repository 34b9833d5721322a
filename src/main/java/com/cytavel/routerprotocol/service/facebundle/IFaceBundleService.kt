package com.cytavel.routerprotocol.service.facebundle

/** Opens the face check page (FaceBundleManger finds it by key "IFaceBundleServiceKey"). */
interface IFaceBundleService {
    fun openFaceAuthPageAfterInsert()
}
