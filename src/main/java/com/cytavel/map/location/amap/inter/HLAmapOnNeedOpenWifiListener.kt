/*
 * Declares a marker interface with no callbacks for implementers to supply.
 */
package com.cytavel.map.location.amap.inter

interface HLAmapOnNeedOpenWifiListener {
}
