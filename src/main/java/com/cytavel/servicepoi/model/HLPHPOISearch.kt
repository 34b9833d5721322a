package com.cytavel.servicepoi.model

import com.cytavel.networking.http.core.HiResponse
import java.io.Serializable

/** What a search asks another data source for. */
class HLPHPOISearchParams(
    val bussinessType: Int,
    val requestType: String?,
    val selectCityCode: String?,
    val selectLongitude: String?,
    val selectLatitude: String?,
    val roleType: Int,
    val scene: String?,
    val keyword: String?,
) : Serializable {
    var startPoiAddress: HLPHPOIAddress? = null
}

/** A search's places and the tip shown above them. */
class HLPHPOISearchResult : Serializable {
    var tip: Tip? = null
    var poiList: List<HLPHPOIAddress>? = null
    /** What an empty result shows: its text and the text of the button that opens the map. */
    var emptyInfo: EmptyInfo? = null

    class EmptyInfo : Serializable {
        var emptyContent: String? = null
        var buttonContent: String? = null
    }

    class Tip : Serializable {
        var logo: String? = null
        var text: String? = null
        var textColor: String? = null
        var backgroundColor: String? = null
    }
}

/** A source of search results that a business hands in instead of the POI server. */
interface IHLPHPOIDataSource {
    suspend fun getPoiResult(params: HLPHPOISearchParams): HiResponse<HLPHPOISearchResult>
}

/**
 * What the POI pages hand back to whoever opened them: the callbacks and data sources, each
 * under the key the page was opened with.
 */
object HLPHPOIServiceSingleInstance {
    @JvmStatic
    val callbackMap: MutableMap<String?, (HLPHPOIAddress?) -> Unit> = HashMap()

    @JvmStatic
    val dataSourceMap: MutableMap<String?, IHLPHPOIDataSource> = HashMap()
}
