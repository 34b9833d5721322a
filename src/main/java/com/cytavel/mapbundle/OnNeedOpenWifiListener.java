/*
 * Empty listener type that LocationManager's NeedOpenWifiListenerAdapter wraps.
 */
package com.cytavel.mapbundle;

public interface OnNeedOpenWifiListener {
}
