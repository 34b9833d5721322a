package com.cytavel.library.announcement

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class DataQueueTest {

    private var requestBody = ""

    private fun retrofit(json: String): Retrofit {
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            requestBody = Buffer().also { chain.request().body?.writeTo(it) }.readUtf8()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(json.toResponseBody("application/json".toMediaType())).build()
        }).build()
        return Retrofit.Builder().baseUrl("http://gateway.test/").client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    @Test
    fun fetchesTheSceneAndWrapsAStaleCarouselIndex() = runBlocking {
        AnnouncementManager.init(
            RuntimeEnvironment.getApplication(), GlobalConfiguration(
                retrofit("""{"code":0,"data":{"list":[{"id":1,"type":3,"content":"a"},{"id":2,"type":3,"content":"b"}]}}""")
            )
        )
        val queue = DataQueue(3)
        var loaded: List<*>? = null
        queue.dataLoadListener = object : DataQueue.IDataLoadListener {
            override fun onDataLoaded(announcementModels: List<com.cytavel.library.announcement.model.AnnouncementModel>?) {
                loaded = announcementModels
            }

            override fun onLoadFailed() = Unit
        }
        queue.fetchRemoteData()

        assertTrue(requestBody.contains("\"noticeType\":3"))
        assertEquals(2, loaded?.size)
        assertEquals(2, queue.getAnnouncementCount())
        assertEquals("b", queue.getAnnouncement(1)?.content)
        // an index past the end falls back to the first announcement
        assertEquals("a", queue.getAnnouncement(7)?.content)
    }

    @Test
    fun aFailedResponseKeepsTheListAndReportsTheFailure() = runBlocking {
        AnnouncementManager.init(
            RuntimeEnvironment.getApplication(), GlobalConfiguration(retrofit("""{"code":500,"msg":"busy"}"""))
        )
        val queue = DataQueue(1)
        var failed = false
        queue.dataLoadListener = object : DataQueue.IDataLoadListener {
            override fun onDataLoaded(announcementModels: List<com.cytavel.library.announcement.model.AnnouncementModel>?) = Unit
            override fun onLoadFailed() {
                failed = true
            }
        }
        queue.fetchRemoteData()
        assertTrue(failed)
        assertEquals(0, queue.getAnnouncementCount())
    }
}
