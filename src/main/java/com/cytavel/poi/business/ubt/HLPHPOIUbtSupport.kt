/*
 * Supplies the shared tracking category and the base business info for POI events.
 */
package com.cytavel.poi.business.ubt

object HLPHPOIUbtSupport {

    const val CATEGORY_ID = "hitch"

    private const val UBT_KEY_NATIVE_POI_MODULE = "from_type"
    private const val UBT_VALUE_NATIVE_POI_MODULE = "1"

    fun handleUbtParam(params: Map<String, String>?): HashMap<String, String> {
        if (params == null) {
            return hashMapOf(UBT_KEY_NATIVE_POI_MODULE to UBT_VALUE_NATIVE_POI_MODULE)
        }
        // Copies params into a new map, so the caller's map is untouched and any from_type it
        // holds is overwritten with "1".
        return HashMap(params).apply {
            put(UBT_KEY_NATIVE_POI_MODULE, UBT_VALUE_NATIVE_POI_MODULE)
        }
    }
}
