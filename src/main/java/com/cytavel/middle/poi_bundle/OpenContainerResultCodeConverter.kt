/*
 * A ResultConverter that keeps the result code passed at construction.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.flutter.platform.android.flutterboost.ResultConverter

class OpenContainerResultCodeConverter(val resultCode: Int) : ResultConverter
