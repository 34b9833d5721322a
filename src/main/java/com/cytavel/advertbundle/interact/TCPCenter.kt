/*
 * Routes incoming ad messages to per-page callbacks, keyed by page id, through one shared instance
 * bound to the application context. Callbacks are held weakly, and the receiver exists only
 * between registrations: the first registerCallback creates and registers it, and the
 * unregisterCallback that empties the map unregisters it. For each message, a null version is
 * delivered at once. A version of 1 or less is delivered at once with eject type 1, or held in the
 * block event cache with eject type 0 until a page pulls it through getCachedEvent. All other
 * messages are dropped.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.interact.cache.BlockEventCacheImpl
import com.cytavel.advertbundle.interact.cache.IBlockEventCache
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.log
import com.cytavel.bundlelibrary.util.BroadcastUtils
import java.lang.ref.WeakReference

internal class TCPCenter private constructor(
    private val appContext: Context
) : AdvTCPReciever.ReceiveMsgListener {

    companion object {
        /**
         * Created lazily by getOrCreate and never replaced.
         */
        private var instance: TCPCenter? = null

        private val blockEventCache: IBlockEventCache = BlockEventCacheImpl()

        /**
         * Double-checked lock; the application context is stored so the singleton keeps no
         * Activity alive, and later calls ignore their context argument.
         */
        fun getOrCreate(context: Context): TCPCenter {
            if (instance == null)
                synchronized(TCPCenter::class.java) {
                    if (instance == null) instance = TCPCenter(context.applicationContext)
                }
            return instance!!
        }
    }

    /**
     * Set by ensureReceiverRegistered and cleared by unregisterBroadcastReceiver.
     */
    private var receiver: AdvTCPReciever? = null

    /**
     * Page id to weakly held callback; an entry whose callback was collected is removed when the
     * next message for that page arrives.
     */
    private val callbacks: HashMap<String, WeakReference<IOnTCPCenterCallback>> = HashMap()

    override fun onReceiveMsg(model: MsgContentModel) {
        try {
            // A null or blank page id has no callback to target, so the message is dropped.
            val key = model.pageId ?: ""
            if (key.isBlank()) return

            // A missing or collected callback unregisters the page, which also clears its cached
            // events and may unregister the receiver.
            var callback = callbacks[key]?.get()
            if (callback == null) {
                unregisterCallback(key)
                return
            }

            val version = model.version
            // Examples: version null goes straight to the callback; version 1 with ejectType 1
            // goes to the callback; version 1 with ejectType 0 is cached; version 2 is ignored.
            // Versions 0 and below take the second branch.
            when {
                version == null -> {
                    //历史模式消息：直接告知界面
                    callback.onReceiveSimpleEvent(model)
                }
                version <= 1 -> {
                    //新版本消息：按弹出方式处理
                    when (model.ejectType) {
                        1 -> {
                            //立即执行
                            callback.onReceiveSimpleEvent(model)
                        }

                        0 -> {
                            //等待缓存页面消耗
                            cacheEvent(model)
                        }

                        else -> {
                            //其他模式消息：空白处理
                        }
                    }
                }
                else -> {
                    //超出支持范围的消息：空白处理
                }
            }
        } catch (ex: Throwable) {
            // Any error from the callback or cache is printed and swallowed so one bad message
            // does not stop later ones.
            ex.printStackTrace()
        }
    }

    fun cacheEvent(model: MsgContentModel) {
        blockEventCache.saveEvent(model)
    }

    fun deleteCachedEvent(key: String) {
        blockEventCache.clearPage(key)
    }

    /**
     * Pages call this to pull an event held back with eject type 0; null when none matches the
     * page and event type.
     */
    fun getCachedEvent(key: String, eventType: String): MsgContentModel? {
        return blockEventCache.takeEvent(key, eventType)
    }

    /**
     * Cached events are cleared before the callback is removed; removing the last callback also
     * unregisters the receiver.
     */
    fun unregisterCallback(key: String) {
        synchronized(this) {
            deleteCachedEvent(key)

            callbacks.remove(key)
            if (callbacks.isEmpty()) {
                unregisterBroadcastReceiver()
            }
        }
    }

    /**
     * Does nothing when no receiver is registered, so repeated calls are harmless.
     */
    fun unregisterBroadcastReceiver() {
        if (receiver != null) {
            val receiver = receiver!!
            appContext.unregisterReceiver(receiver)
            this.receiver = null

            log( "暂无事件订阅方! 销毁广播接收器!")
        }
    }

    /**
     * Registering the same callback again changes nothing; a different callback for the same key
     * replaces the old one.
     */
    fun registerCallback(key: String, callback: IOnTCPCenterCallback) {
        synchronized(this) {
            val existed = callbacks[key]?.get()
            if (existed == null || existed != callback) {
                callbacks[key] = WeakReference(callback)

                ensureReceiverRegistered()
            }
        }
    }

    /**
     * The receiver hands each message to this center's onReceiveMsg; registerCallback calls this
     * while holding the lock.
     */
    fun ensureReceiverRegistered() {
        if (receiver == null) {
            receiver = AdvTCPReciever().apply {
                setReceiveMsgListener(this@TCPCenter)
                BroadcastUtils.registerReceiver(appContext, this)
            }
        }
    }

    /**
     * Implemented by pages to receive messages that are delivered immediately.
     */
    interface IOnTCPCenterCallback {
        fun onReceiveSimpleEvent(model: MsgContentModel)
    }
}
