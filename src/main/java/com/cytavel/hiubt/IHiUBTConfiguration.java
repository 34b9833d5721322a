package com.cytavel.hiubt;

import android.content.Context;

/**
 * What the app gives HiUBT at init: where to upload, the basic info, and the switches.
 */
public abstract class IHiUBTConfiguration {
    protected BasicInfoProvider basicInfoProvider;

    public abstract BasicInfoProvider getBasicInfoProvider();

    public abstract Context getContext();

    public abstract String getServerUrl();

    public abstract boolean isDebug();

    public abstract boolean isEncryptEnable();

    /** True leaves the client id and the location out of each upload. */
    public abstract boolean isNotUploadDeviceIdAndLocation();
}
