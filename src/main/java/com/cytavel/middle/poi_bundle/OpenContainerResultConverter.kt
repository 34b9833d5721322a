/*
 * A ResultConverter implementation with no constructor parameters or members of its own.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.flutter.platform.android.flutterboost.ResultConverter

class OpenContainerResultConverter : ResultConverter
