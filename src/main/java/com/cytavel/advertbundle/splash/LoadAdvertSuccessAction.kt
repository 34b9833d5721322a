/*
 * No-argument function object run on splash ad load success. It sets the shared HBMobileAds flag
 * and logs the event.
 */
package com.cytavel.advertbundle.splash

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.ext.logd
import kotlin.jvm.functions.Function0

internal object LoadAdvertSuccessAction : Function0<Unit> {
    override fun invoke() {
        HBMobileAds.hasShownMutual = true
        logd("开屏广告加载成功！！")
    }
}
