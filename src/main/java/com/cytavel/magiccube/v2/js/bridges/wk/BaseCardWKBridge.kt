/*
 * Base state for card bridges. It holds the MagicCard and MagicConfig through weak references and
 * the Data object through a strong field. Each accessor resolves through those references and
 * yields null, false or "" once a target is gone. The lifecycle hooks are empty for subclasses to
 * override. callMethod posts to the JS object and checks liveness before it invokes the method.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.node.VNode
import java.lang.ref.WeakReference

open class BaseCardWKBridge {

    /**
     * Weak references let the card and config be collected while the bridge still exists;
     * getMagicCard and getMagicConfig then return null.
     */
    var magicCardRef: WeakReference<MagicCard>? = null
    var magicConfigRef: WeakReference<MagicConfig>? = null
    @JvmField
    var data: com.cytavel.magiccube.v2.data.Data? = null

    open fun onCreate() {}
    open fun onPause() {}
    open fun onDestroy() {}

    fun setData(data: Data) {
        this.data = data
    }

    fun setMagicCard(magicCard: MagicCard) {
        magicCardRef = WeakReference(magicCard)
    }

    fun setMagicConfig(magicConfig: MagicConfig) {
        magicConfigRef = WeakReference(magicConfig)
    }

    /**
     * 调用 js回调方法
     */
    fun callMethod(
        obj: IWKJSObject,
        methodName: String,
        args: IWKJSArray?
    ) {
        // Liveness is checked when the runnable executes, not when it is posted, so a context
        // destroyed in between skips the call.
        obj.postRunnable {
            if (!isContextAlive()) {
                return@postRunnable
            }
            safeRun {
                obj.invokeMethod(methodName, args)
            }
        }
    }

    fun findNode(nodeId: String?): VNode? {
        if (nodeId.isNullOrBlank()) {
            return null
        }
        return getMagicCard()?.findNode(nodeId)
    }

    fun getActivity(): Activity? {
        return getMagicCard()?.activity
    }

    fun getContext(): Context? {
        return getMagicCard()?.context
    }

    fun getData(): Data? {
        return data
    }

    fun getMagicCard(): MagicCard? {
        return magicCardRef?.get()
    }

    fun getMagicConfig(): MagicConfig? {
        return magicConfigRef?.get()
    }

    /**
     * Reads through resourceData.getImage, not getString. It returns "" when data, resourceData or
     * the entry is missing.
     */
    fun getLocalizedString(key: String): String {
        return data?.resourceData?.getImage(key) ?: ""
    }

    fun getResourceString(key: String): String {
        return data?.resourceData?.getString(key) ?: ""
    }

    /**
     * A missing card or a null config session gives false before the card context is consulted.
     */
    fun isSessionValid(): Boolean {
        val magicCard = getMagicCard() ?: return false
        val session = getMagicConfig()?.session ?: return false
        return magicCard.cardContext.isSessionValid(session)
    }

    fun isContextAlive(): Boolean {
        return UIUtils.isAlive(getContext())
    }

    /**
     * The runnable is silently dropped when the card has already been collected.
     */
    fun postToCard(runnable: Runnable) {
        getMagicCard()?.cardContext?.post(runnable)
    }
}
