// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.location.Location;

public interface RVLocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
