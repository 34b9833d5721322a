package com.cytavel.advertbundle.operationdialog.dialogfactory

import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ReceiveFallRedRacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The marketing server's operation dialog calls: which falling red packet to show, and taking it.
 */
interface AdDialogRequestService {
    @POST
    fun getFallRedPacketDialog(@Body request: FallRedPacketDialogRequest): Call<HiResponse<FallRedPacketInfo>>

    @POST
    fun getFallRedPacketActivityDialog(@Body request: FallRedPacketDialogActivityRequest): Call<HiResponse<FallRedPacketInfo>>

    @POST
    fun receiveFallRedPacket(@Body request: ReceiveFallRedRacketRequest): Call<HiResponse<Any>>
}
