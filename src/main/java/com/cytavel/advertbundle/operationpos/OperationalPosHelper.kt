/*
 * Copies the context, bikeType, position type and optional bundle from a Builder into read-only
 * fields at construction, so the bundle must be set on the Builder beforehand.
 */
package com.cytavel.advertbundle.operationpos

import android.content.Context
import android.os.Bundle

class OperationalPosHelper(builder: Builder) {
    class Builder(val context: Context, val bikeType: Int, val posTypeEnum: OperationalPosTypeEnum) {
        var bundle: Bundle? = null
    }

    val context: Context = builder.context
    val bikeType: Int = builder.bikeType
    val posType: OperationalPosTypeEnum = builder.posTypeEnum
    val bundle: Bundle? = builder.bundle
}
