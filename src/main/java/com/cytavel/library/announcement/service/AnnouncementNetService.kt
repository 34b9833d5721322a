package com.cytavel.library.announcement.service

import com.cytavel.library.announcement.model.AnnouncementRequest
import com.cytavel.library.announcement.model.AnnouncementResp
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AnnouncementNetService {

    @POST
    fun fetchAnnouncements(@Body request: AnnouncementRequest): Call<HiResponse<AnnouncementResp?>>
}
