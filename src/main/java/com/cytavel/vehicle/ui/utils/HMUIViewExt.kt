/*
 * Converts numbers to whole pixels by the system display density (dp) or font scaling density
 * (sp), truncating the product.
 */
package com.cytavel.vehicle.ui.utils

import android.content.res.Resources

val Number.dp get() = (toInt() * Resources.getSystem().displayMetrics.density).toInt()

@JvmName("dpOf")
fun getDp(value: Number): Int = value.dp

@JvmName("numberGetDp")
fun Number.getDp(): Int = dp

/**
 * Keeps the fraction before scaling: 1.5 at density 2 gives 3 here, but 2 through dp.
 */
val Number.dpFloat get() = (toFloat() * Resources.getSystem().displayMetrics.density).toInt()

val Number.sp get() = (toInt() * Resources.getSystem().displayMetrics.scaledDensity).toInt()

val Number.spFloat get() = (toFloat() * Resources.getSystem().displayMetrics.scaledDensity).toInt()
