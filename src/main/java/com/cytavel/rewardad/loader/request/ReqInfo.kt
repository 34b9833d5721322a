/*
 * Carries a request's AdSlot, which @JsonIgnore keeps out of Jackson serialization; toString gives
 * the multi-line form used in request logs.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.AdSlot
import org.codehaus.jackson.annotate.JsonIgnore

class ReqInfo(@field:JsonIgnore val adSlot: AdSlot) {

    override fun toString(): String {
        return """
           [
               sdkType: ${adSlot.sdkType.type} 
               outerSlotId: ${adSlot.ext}
               pageId: ${adSlot.appId}
           ]
        """
    }
}
