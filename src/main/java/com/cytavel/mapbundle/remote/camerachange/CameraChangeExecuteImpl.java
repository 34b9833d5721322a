/*
 * Base camera change handler holding the shared cover cache; its change hook does nothing unless
 * overridden.
 */
package com.cytavel.mapbundle.remote.camerachange;

import com.cytavel.mapbundle.cover.CoverCache;

public abstract class CameraChangeExecuteImpl implements ICameraChangeExecute {

    public CoverCache coverCache;
    public int changeInterval = 100;

    public CameraChangeExecuteImpl(CoverCache cache) {
        coverCache = cache;
    }

    @Override
    public void onCameraChanged() {

    }
}
