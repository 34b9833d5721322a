package com.cytavel.abtest.core.config;

public interface IABTestLocationInfo {
    String getAdCode();

    String getCityCode();

    double getLatitude();

    double getLongitude();
}
