// Stand-in for the Tencent location SDK (not served): one fix with its address fields.
package com.tencent.map.geolocation;

public interface TencentLocation {
    String GPS_PROVIDER = "gps";
    String NETWORK_PROVIDER = "network";

    double getLatitude();
    double getLongitude();
    double getAltitude();
    float getAccuracy();
    float getSpeed();
    float getBearing();
    double getDirection();
    String getProvider();
    long getTime();
    long getElapsedRealtime();
    String getAddress();
    String getNation();
    String getProvince();
    String getCity();
    String getCityCode();
    String getDistrict();
    String getStreet();
    String getStreetNo();
    String getadCode();
}
