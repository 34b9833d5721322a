/*
 * A ResultConverter implementation that declares no members of its own.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.flutter.platform.android.flutterboost.ResultConverter

class NestedOpenContainerResultConverter : ResultConverter
