package com.cytavel.advertbundle.interact.adverts

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.ads.AdsAdvert
import com.cytavel.advertbundle.interact.adverts.ads.BlockAdsAdvert
import com.cytavel.advertbundle.interact.adverts.redpackage.BlockRedPackageAdvert
import com.cytavel.advertbundle.interact.adverts.redpackage.RedPackageAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel

/**
 * The advert for a pushed event by its type: "0" a red packet dialog, "1" an insert ad; none for
 * other types.
 */
object AdvertFactory {
    const val TYPE_RED_PACKAGE = "0"
    const val TYPE_ADS = "1"

    fun createAdvert(context: Context, model: MsgContentModel, listener: IOnAdvertListener, params: AdvertParams): IAdvert? =
        when (model.type) {
            TYPE_RED_PACKAGE -> RedPackageAdvert(context, params, listener)
            TYPE_ADS -> AdsAdvert(context, params, listener)
            else -> null
        }

    fun createBlockAdvert(context: Context, model: MsgContentModel, listener: IOnAdvertListener, params: AdvertParams): IBlockAdvert? =
        when (model.type) {
            TYPE_RED_PACKAGE -> BlockRedPackageAdvert(context, params, listener)
            TYPE_ADS -> BlockAdsAdvert(context, params, listener)
            else -> null
        }
}
