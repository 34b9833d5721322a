/*
 * Caches one SPHandle per preferences name in a lazily created concurrent map. It reads the push
 * vendor string from the app-level store, returning an empty string when none is saved.
 */
package com.cytavel.push.cache

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle
import java.util.concurrent.ConcurrentHashMap

object SP {
  fun getAppSP(context: Context): SPHandle {
    return SP.getHandle(context, "sp_hello_bike_app")
  }
  
  fun getPushFirm(context: Context): String = getAppSP(context).getString("key_sp_push_firm", "")

  private fun getHandle(context: Context, name: String): SPHandle {
    // If two threads miss at once, putIfAbsent keeps the first stored handle and both callers get
    // that one, so the extra instance is dropped.
    return SP.spContainer.value.get(name) ?: run {
      val new = SPHandle.getInstance(context, name)
      SP.spContainer.value.putIfAbsent(name, new) ?: new
    }
  }
  
  private val spContainer: Lazy<ConcurrentHashMap<String, SPHandle>> = lazy { 
    ConcurrentHashMap() 
  }
}
