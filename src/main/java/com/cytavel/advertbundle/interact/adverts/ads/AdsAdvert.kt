/*
 * Loads an insert ad for a message model and holds its context weakly so a closed screen is not
 * kept alive. loadAdvert checks the context, builds the ad view for the model's ad unit, and
 * attaches an AdsAdvertListener created from this advert and the model. It then starts the load
 * with or without custom parameters.
 */
package com.cytavel.advertbundle.interact.adverts.ads

import android.content.Context
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ContextUtils
import java.lang.ref.WeakReference

class AdsAdvert(
    context: Context,
    private val advertParams: AdvertParams,
    val listener: IOnAdvertListener
) : AdInsertEventListener(), IAdvert {

    private val contextRef: WeakReference<Context> = WeakReference(context)

    /**
     * Reset to false at the start of each load.
     */
    var loaded = false
    fun getContext() = contextRef.get()

    var dialogAdapter: AdsDialogAdapter? = null

    override fun loadAdvert(model: MsgContentModel) {
        val context = getContext()
        // An invalid context ends the call silently, so no listener callback fires.
        if (!ContextUtils.isContextValid(context)) return

        loaded = false

        HBInsertAdView(context!!).run {
            setAdUnitId(model.code)
            setOnAdInsertEventListener(AdsAdvertListener(this@AdsAdvert, model))

            // Non-empty extra data goes under "customerParams"; null or empty extra falls back to
            // the plain loadAd().
            model.extra?.takeIf { it.isNotEmpty() }?.let { params ->
                loadAd(HashMap<String, Any?>().apply {
                    put("customerParams", model.extra)
                })
            } ?: loadAd()
        }
    }
}
