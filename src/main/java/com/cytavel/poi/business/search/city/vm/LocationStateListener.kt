/*
 * Passes location results to the view model: failure sets the current-city row to state 3, and
 * success sets it to state 2, which reads the city from LocationManager.
 */
package com.cytavel.poi.business.search.city.vm

import com.amap.api.location.AMapLocation
import com.cytavel.mapbundle.LocationListener

class LocationStateListener(private val viewModel: HLPHPOICityListViewModel) : LocationListener{
    override fun onLocationFail(errorCode: Int, message: String?) {
        viewModel.updateLocationState(3)
    }

    override fun onLocationSuccess(location: AMapLocation?) {
        viewModel.updateLocationState(2)
    }
}
