/*
 * Function object that releases AdvertPage when invoked, usable wherever a no-argument function is
 * expected.
 */
package com.cytavel.advertbundle.splash

import kotlin.jvm.functions.Function0

internal object LoadAdvertReleaseAction : Function0<Unit>{
    override fun invoke() {
        AdvertPage.release()
    }
}
