package com.cytavel.vehiclemap.component.map

import com.amap.api.maps.AMap

/** A business page's map. */
interface IVehicleMap {
    fun getMap(): AMap?
}
