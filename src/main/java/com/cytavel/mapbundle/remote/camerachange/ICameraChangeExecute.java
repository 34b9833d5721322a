/*
 * Hook invoked when a camera move on the map finishes.
 */
package com.cytavel.mapbundle.remote.camerachange;

public interface ICameraChangeExecute {

    void onCameraChanged();

}
