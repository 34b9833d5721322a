/*
 * Assembles a Lego engine for a platform page. The nested Builder gathers the page key, callback,
 * cache flag, extras and request params. build() then feeds these into Lego.Builder along with a
 * PlatformDataProviderV2 and a footer, and takes the engine choice from the config center, keyed
 * by page key. PlatformLego itself holds no state.
 */
package com.cytavel.library.lego.service.page

import androidx.fragment.app.Fragment

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.library.lego.support.expose.ValidExposeStrategy

class PlatformLego {

    class Builder(private var recyclerView: LegoRecyclerView,
                  private var fragment: Fragment? = null) {

        private var pageKey: String = ""
        private var callBack : ExtensionCallBack? = null
        /**
         * Becomes CacheConfig.fromCacheAcquired in build; it stays true unless setEnablePageCache
         * changes it.
         */
        private var enablePageCache: Boolean = true
        private var extras : HashMap<String, Any>? = null
        /**
         * moduleProvider, footerHolder, engineType, extraKeys and exposeStrategy have no setters
         * here, so build passes their initial values; a null footerHolder is replaced by a new
         * LegoFooter.
         */
        private var moduleProvider : IModuleProvider<ICard>? = null
        private var showFooter = true;
        private var footerHolder : IFooterHolder? = null
        private var engineType = 0
        private var requestExtraParam: Map<String, Any?>? = null
        private var extraKeys: Array<String>? = null
        private var exposeStrategy: ValidExposeStrategy? = null

        fun setPageKey(pageKey: String): Builder {
            this.pageKey = pageKey
            return this
        }

        fun setCallBack(callback: ExtensionCallBack?): Builder {
            // A null callback is ignored and keeps the earlier value instead of clearing it;
            // setExtras and setRequestExtraParam behave the same way.
            callback?.let {
                this.callBack = it
            }
            return this
        }

        fun setEnablePageCache(enablePageCache: Boolean): Builder {
            this.enablePageCache = enablePageCache
            return this
        }

        fun setExtras(extras: HashMap<String, Any>?): Builder {
            extras?.let {
                this.extras = it
            }
            return this
        }

        fun setShowFooter(show: Boolean): Builder {
            showFooter = show
            return this
        }

        fun setRequestExtraParam(requestExtraParam: Map<String, Any?>?): Builder {
            requestExtraParam?.let {
                this.requestExtraParam = it
            }
            return this
        }

        fun build(): Lego {
            // Two engine settings reach Lego.Builder: setLegoEngine gets the config value for the
            // page key, and setEngineType later gets the engineType field.
            val builder = Lego.Builder(recyclerView)
                    .setPageKey(pageKey)
                    .setCacheConfig(CacheConfig().apply {
                        fromCacheAcquired = enablePageCache
                    })
                    .setCallBack(callBack)
                    .setFragment(fragment)
                    .setLegoEngine(getEngineType(pageKey))
            // The provider gets request params and extra keys only when they were set.
            val dataProvider = PlatformDataProviderV2(recyclerView.context).also{ providerV2 ->
                requestExtraParam?.let {
                    providerV2.setRequestExtraParams(it)
                }
                extraKeys?.let {
                    providerV2.setExtraKeys(it)
                }
            }
            return builder.setDataProvider(dataProvider).setExtras(extras).setModuleProvider(moduleProvider).setExposeStrategy(exposeStrategy).setEngineType(engineType).also { engBuilder ->
                if (showFooter) {
                    // With the footer on, a supplied holder is used, or else a new LegoFooter on
                    // the same list; with it off, null is passed explicitly.
                    engBuilder.setFooterHolder(footerHolder ?: LegoFooter(recyclerView))
                } else {
                    engBuilder.setFooterHolder(null)
                }
            }.build()
        }

        fun getEngineType(pageKey: String): Int {
            // Looks up "<pageKey>_lego_engine" in the "Platform" config with 12 as the default.
            // For example, pageKey "home" reads "home_lego_engine". A null result also yields 12.
            return ConfigCenterManager.getInstance().getConfig("Platform").getValue("${pageKey}_lego_engine", 12)?.toInt() ?: 12
        }
    }



    companion object{

    }

}
