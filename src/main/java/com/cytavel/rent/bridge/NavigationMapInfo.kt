/*
 * Holds origin and destination coordinates and names for a navigation request as plain strings,
 * mutable through setters and Serializable.
 */
package com.cytavel.rent.bridge

import java.io.Serializable

/**
 * 导航地图信息
 */
class NavigationMapInfo(
    private var originlat: String = "",
    private var originlng: String = "",
    private var originName: String = "",
    private var destinationlat: String = "",
    private var destinationlng: String = "",
    private var destinationName: String = ""
) : Serializable {

    fun getDestinationName() = destinationName

    fun getDestinationlat() = destinationlat

    fun getDestinationlng() = destinationlng

    fun getOriginName() = originName

    fun getOriginlat() = originlat

    fun getOriginlng() = originlng

    fun setDestinationName(destinationName: String) {
        this.destinationName = destinationName
    }

    fun setDestinationlat(destinationlat: String) {
        this.destinationlat = destinationlat
    }

    fun setDestinationlng(destinationlng: String) {
        this.destinationlng = destinationlng
    }

    fun setOriginName(originName: String) {
        this.originName = originName
    }

    fun setOriginlat(originlat: String) {
        this.originlat = originlat
    }

    fun setOriginlng(originlng: String) {
        this.originlng = originlng
    }

    /**
     * Only the destination fields are printed; origin name and coordinates never appear in this
     * text.
     */
    override fun toString(): String {
        return "destinationName: $destinationName, destinationlng:$destinationlng, destinationlat:$destinationlat"
    }

}
