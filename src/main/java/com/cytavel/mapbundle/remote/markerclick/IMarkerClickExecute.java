/*
 * Handles a clicked marker's title and attached object; clear ends its state.
 */
package com.cytavel.mapbundle.remote.markerclick;

public interface IMarkerClickExecute {

    interface OnRouteSearchOverlayListener {
        void onRouteOverlayResult(String tag, String msg);
    }

    void onMarkerItemClick(String itemName, Object extra);

    void clear();

}
