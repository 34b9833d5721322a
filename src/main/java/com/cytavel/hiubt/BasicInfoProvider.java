package com.cytavel.hiubt;

/**
 * The device, location and user fields that HiUBT adds to each upload.
 */
public interface BasicInfoProvider {
    String getClientId();

    String getSsid();

    String getDistrict();

    String getLongitude();

    String getLatitude();

    String getClientType();

    String getAdCode();

    String getChannelId();

    String getCityCode();

    String getOaid();

    String getUserGuid();

    String getUserNewId();

    String getFingerPrint();

    String getAppVersion();

    String getOsVersion();

    String getModel();
}
