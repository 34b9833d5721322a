package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ads.dataservice.model.HBJumpConfig

object OpenMarketHelper {

    private val marketMap: HashMap<String, List<String>> by lazy {
        return@lazy createMarketMap()
    }

    private val priorityMarkets by lazy {
        return@lazy createPriorityMarkets()
    }

    private fun createPriorityMarkets(): ArrayList<String> {
        // List order is probe order, so earlier keys win when several stores are installed.
        return arrayListOf("mi", "samsung", "huawei", "oppo", "vivo")
    }


    private fun createMarketMap(): HashMap<String, List<String>> {
        val map = hashMapOf<String, List<String>>()
        map["mi"] = arrayListOf("com.xiaomi.market", "com.miui.supermarket", "com.xiaomi.mistore")
        map["samsung"] = arrayListOf("com.sec.android.app.samsungapps", "com.sec.android.daemonapp")
        map["huawei"] = arrayListOf("com.huawei.appmarket")
        map["oppo"] = arrayListOf("com.oppo.market")
        map["vivo"] = arrayListOf("com.bbk.appstore")
        return map
    }


    fun open(context: Context, appPkg: String, jumpConfig: HBJumpConfig) {
        var commonMarketPackageName = ""
        var commonMarketName = ""
        // The labeled break leaves both loops at the first installed package. For example, if only
        // the second and third "mi" packages exist, the second one is chosen.
        outer@ for (marketName in priorityMarkets) {
            val marketList = marketMap[marketName] ?: continue
            for (marketPkg in marketList) {
                try {
                    // getPackageInfo throws for packages that are not installed; the catch prints
                    // the trace and moves on to the next candidate.
                    val info = context.packageManager.getPackageInfo(marketPkg, 0)
                    if (info != null) {
                        commonMarketPackageName = marketPkg
                        commonMarketName = marketName
                        break@outer
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        val marketUrl = jumpConfig.marketUrl
        // A blank name or package means no listed store was found.
        if (commonMarketName.isBlank() || commonMarketPackageName.isBlank()) {
            openMarketDefault(context, appPkg)
        } else {
            when (commonMarketName) {
                "mi" -> {
                    if (!marketUrl.isNullOrBlank()) {
                        try {
                            openMarketByUri(context, marketUrl, commonMarketPackageName)
                        } catch (e: Throwable) {
                            openMarketDefault(context, appPkg)
                        }
                    } else {
                        openMarketDefault(context, appPkg)
                    }
                }
                else -> {
                    openMarketDefault(context, appPkg)
                }
            }
        }
    }

    /**
     * Every caller here omits marketPkg, so the intent is not pinned to a store.
     */
    private fun openMarketDefault(context: Context, pkg: String, marketPkg: String? = null) {
        val uri = Uri.parse("market://details?id=$pkg")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.run {
            // NEW_TASK lets startActivity run from a non-Activity Context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            if (!marketPkg.isNullOrBlank()) {
                setPackage(marketPkg)
            }
            data = uri
        }

        context.startActivity(intent)
    }

    /**
     * 跳转到应用市场，优先找指定的应用市场
     * @param marketPkg 应用市场包名，为空的时候将从所有应用市场中寻找
     */
    private fun openMarketByUri(context: Context, uriStr: String, marketPkg: String?) {
        val uri = Uri.parse(uriStr)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.run {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (!marketPkg.isNullOrBlank()) {
                setPackage(marketPkg)
            }
            data = uri
        }

        context.startActivity(intent)
    }
}
