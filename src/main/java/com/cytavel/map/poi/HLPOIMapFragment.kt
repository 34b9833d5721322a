package com.cytavel.map.poi

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.cytavel.map_business_poi.main.IPOIMainMap
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory

/**
 * A map with a pin in its middle: when the map stops moving, the place under the pin is looked up
 * (reverse geocoding) and handed to the listener; the bubble above the pin shows its name.
 */
class HLPOIMapFragment : Fragment(), IPOIMainMap, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    var listener: POIMapListener? = null
    var showRecommendSpot = false
    private var mapView: MapView? = null
    private var bubble: TextView? = null
    private var pending: LatLng? = null
    private var readyCallback: ((IVehicleMap?, IPolygonFactory?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val map = MapView(inflater.context)
        map.onCreate(savedInstanceState)
        root.addView(map, FrameLayout.LayoutParams(-1, -1))
        bubble = TextView(inflater.context).apply { visibility = View.GONE }
        root.addView(bubble, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        map.map.setOnCameraChangeListener(this)
        mapView = map
        readyCallback?.let { notifyReady(it) }
        pending?.let { moveTo(it.latitude, it.longitude) }
        return root
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        bubble = null
        super.onDestroyView()
    }

    override fun initCallBack(callback: (IVehicleMap?, IPolygonFactory?) -> Unit) {
        readyCallback = callback
        if (mapView != null) notifyReady(callback)
    }

    private fun notifyReady(callback: (IVehicleMap?, IPolygonFactory?) -> Unit) {
        val aMap = mapView?.map
        callback(object : IVehicleMap {
            override fun getMap(): AMap? = aMap
        }, object : IPolygonFactory {
            override fun addPolygon(points: List<LatLng>, fillColor: Int, strokeColor: Int): Polygon? =
                aMap?.addPolygon(PolygonOptions().addAll(points).fillColor(fillColor).strokeColor(strokeColor))
        })
    }

    fun moveTo(lat: Double, lon: Double) {
        val map = mapView?.map
        if (map == null) {
            pending = LatLng(lat, lon)
            return
        }
        pending = null
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 17f))
    }

    fun setBubbleText(text: String, subText: String?) {
        bubble?.apply {
            this.text = if (subText.isNullOrEmpty()) text else "$text\n$subText"
            visibility = View.VISIBLE
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
        listener?.onMapMoving()
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        val target = position?.target ?: return
        listener?.onMapMoveFinished()
        val search = GeocodeSearch(context ?: return)
        search.setOnGeocodeSearchListener(this)
        search.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(target.latitude, target.longitude), 200f, GeocodeSearch.AMAP))
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        val address = result?.regeocodeAddress ?: return
        val point = result.regeocodeQuery.point
        val name = address.township?.takeIf { it.isNotEmpty() } ?: address.district ?: address.formatAddress
        listener?.onPoiAddressSuccess(
            POIEntity(
                point.latitude, point.longitude, point.longitude, point.latitude,
                name, address.formatAddress, address.cityCode, address.city, address.adCode, address.district
            )
        )
    }

    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
    }
}
