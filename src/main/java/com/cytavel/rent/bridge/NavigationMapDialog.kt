/*
 * Shows a bottom-sheet dialog where the user picks one of three installed map apps to navigate to
 * a single stored address, or gets a web fallback when none of them is installed. newInstance
 * packs the MapNavigationEntity, the isStartAddress flag and navType into the arguments bundle,
 * and onCreate reads them back. onViewCreated binds the views, configures them through
 * updateMapOptions and registers this dialog as the one click listener for every option. onClick
 * picks the start or end fields of the entity, dismisses, and hands the coordinates to
 * MapAppNavUtils for the tapped option. Each call to dismiss also calls MapAppNavUtils.release.
 */
package com.cytavel.rent.bridge

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import cn.com.zrent.app.R as AppR
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show

class NavigationMapDialog : RentBaseDialog(), View.OnClickListener {

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var ivClose: ImageView
    private lateinit var hslMap: HorizontalScrollView
    private lateinit var tvMapGaode: TextView
    private lateinit var tvMapBaidu: TextView
    private lateinit var tvMapTencent: TextView
    private lateinit var tvKnown: TextView

    /**
     * Null when the arguments lack the entity or hold another type; onClick then falls back to
     * empty strings for every target field.
     */
    private var navigationEntity: MapNavigationEntity? = null
    /**
     * True selects the entity's start fields (startAddress, startLat, startLon) as the target;
     * false selects the end fields.
     */
    private var isStartAddress = false
    /**
     * Not read here, only forwarded unchanged to whichever MapAppNavUtils open call runs; defaults
     * to 1 in newInstance and onCreate alike.
     */
    private var navType: Int = 1

    /**
     * Touches the lateinit views, so it may only run after onViewCreated has bound them, or it
     * throws.
     */
    private fun updateMapOptions() {
        val installedGaode = MapAppNavUtils.isGaodeInstalled(hostActivity)
        val installedBaidu = MapAppNavUtils.isBaiduInstalled(hostActivity)
        val installedTencent = MapAppNavUtils.isTencentInstalled(hostActivity)
        // With no app installed, the scrolling row is hidden and tvKnown is relabelled as the web
        // option, so only tvKnown and ivClose remain tappable.
        if (!installedGaode && !installedBaidu && !installedTencent) {
            tvTitle.setText(AppR.string.choose_navigation_not_map_app_title)
            tvContent.setText(AppR.string.choose_navigation_not_map_app_content)
            hslMap.hide()
            tvKnown.setText(AppR.string.rent_map_web)
            tvKnown.show()
        } else {
            tvTitle.setText(AppR.string.choose_navigation_app_map_title)
            tvContent.setText(AppR.string.choose_navigation_app_map_content)
            hslMap.show()
            tvKnown.hide()
            // Each option is visible only when its app is installed, e.g. only the Baidu check
            // true leaves tvMapBaidu as the single option in the row.
            tvMapGaode.setVisible(installedGaode)
            tvMapBaidu.setVisible(installedBaidu)
            tvMapTencent.setVisible(installedTencent)
        }
    }

    /**
     * The target is resolved once, before branching, so every option navigates to the same address
     * and coordinates.
     */
    override fun onClick(v: View?) {
        val targetAddress = if (isStartAddress) {
            navigationEntity?.startAddress.orEmpty()
        } else {
            navigationEntity?.endAddress.orEmpty()
        }

        val targetLatitude = if (isStartAddress) {
            navigationEntity?.startLat.orEmpty()
        } else {
            navigationEntity?.endLat.orEmpty()
        }

        val targetLongitude = if (isStartAddress) {
            navigationEntity?.startLon.orEmpty()
        } else {
            navigationEntity?.endLon.orEmpty()
        }

        when (v?.id) {
            AppR.id.tvMapGaode -> {
                dismiss()
                // dismiss runs first, so MapAppNavUtils.release has already been called when
                // openGaode runs; origin fields are empty and only the destination comes from the
                // entity.
                MapAppNavUtils.openGaode(
                    activity = hostActivity,
                    navigationInfo = MapAppNavUtils.buildGaodeNavigation(
                        originlat = "",
                        originlon = "",
                        destinationlat = targetLatitude,
                        destinationlon = targetLongitude,
                        destinationName = targetAddress
                    ),
                    navType = navType
                )
            }
            AppR.id.tvMapBaidu -> {
                dismiss()
                MapAppNavUtils.openBaidu(
                    activity = hostActivity,
                    navigationInfo = MapAppNavUtils.buildBaiduNavigation(
                        originlat = "",
                        originlon = "",
                        destinationlat = targetLatitude,
                        destinationlon = targetLongitude,
                        destinationName = targetAddress
                    ),
                    navType = navType
                )
            }
            AppR.id.tvMapTencent -> {
                dismiss()
                MapAppNavUtils.openTencent(
                    activity = hostActivity,
                    navigationInfo = MapAppNavUtils.buildTencentNavigation(
                        originlat = "",
                        originlon = "",
                        destinationlat = targetLatitude,
                        destinationlon = targetLongitude,
                        destinationName = targetAddress
                    ),
                    navType = navType
                )
            }
            // tvKnown is shown only in the no-app state, so this branch is reached only as the web
            // fallback.
            AppR.id.tvKnown -> {
                dismiss()
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // Longitude comes before latitude in the to parameter, e.g. lat 31.2 and lon 121.4
                // give to=121.4,31.2.
                val uri =
                    "http://uri.amap.com/navigation?to=${targetLongitude},${targetLatitude}&mode=car&src=ExampleClient"
                intent.data = Uri.parse(uri)
                startActivity(intent)
            }
            AppR.id.ivClose -> dismiss()
        }
    }

    override fun getContentViewId(): Int = R.layout.rent_dialog_navigation_map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null instead of throwing when the stored value is missing or not a
        // MapNavigationEntity.
        navigationEntity = arguments?.getSerializable("key_map_navigation_data") as? MapNavigationEntity
        // Falls back to false only when no arguments bundle exists.
        isStartAddress = arguments?.getBoolean("key_is_start_address") ?: false
        navType = arguments?.getInt("key_nav_type") ?: 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(AppR.id.tvTitle)
        tvContent = view.findViewById(AppR.id.tvContent)
        ivClose = view.findViewById(AppR.id.ivClose)
        hslMap = view.findViewById(AppR.id.hslMap)
        tvMapGaode = view.findViewById(AppR.id.tvMapGaode)
        tvMapBaidu = view.findViewById(AppR.id.tvMapBaidu)
        tvMapTencent = view.findViewById(AppR.id.tvMapTencent)
        tvKnown = view.findViewById(AppR.id.tvKnown)

        updateMapOptions()
        tvMapGaode.setOnClickListener(this)
        tvMapBaidu.setOnClickListener(this)
        tvMapTencent.setOnClickListener(this)
        tvKnown.setOnClickListener(this)
        ivClose.setOnClickListener(this)
    }

    override fun isBottomSheetMode(): Boolean = true

    /**
     * Every option branch in onClick and the close icon go through here, so each of them triggers
     * release.
     */
    override fun dismiss() {
        super.dismiss()
        MapAppNavUtils.release()
    }

    companion object {
        /**
         * The keys written here must match those read in onCreate; entity may be null, which
         * onClick tolerates through orEmpty.
         */
        fun newInstance(
            entity: MapNavigationEntity?,
            isStartAddress: Boolean,
            navType: Int = 1
        ): NavigationMapDialog {
            return NavigationMapDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("key_map_navigation_data", entity)
                    putBoolean("key_is_start_address", isStartAddress)
                    putInt("key_nav_type", navType)
                }
            }
        }
    }
}
