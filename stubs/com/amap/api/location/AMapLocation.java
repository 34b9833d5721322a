// Stand-in for the AMap location SDK (not served): an Android Location plus the result code and
// the address fields that AMapLocationClient fills from Android's Geocoder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 5;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_CELL = 6;
    public static final int LOCATION_TYPE_WIFI = 5;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_BAD = 0;
    public static final int GPS_ACCURACY_UNKNOWN = -1;

    private int errorCode = ERROR_CODE_SUCCESS;
    private String errorInfo = "success";
    // Address fields are "" until an address is found, never null.
    private String country = "", province = "", city = "", cityCode = "", district = "", adCode = "", street = "", streetNum = "";
    private String address = "", poiName = "", aoiName = "", description = "";
    private int locationType, gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN, conScenario, trustedLevel = 1;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        String p = location.getProvider();
        locationType = android.location.LocationManager.GPS_PROVIDER.equals(p) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
        if (locationType == LOCATION_TYPE_GPS) {
            gpsAccuracyStatus = location.getAccuracy() <= 50 ? GPS_ACCURACY_GOOD : GPS_ACCURACY_BAD;
        }
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public String getLocationDetail() { return errorInfo; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v == null ? "" : v; }
    public String getProvince() { return province; }
    public void setProvince(String v) { province = v == null ? "" : v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v == null ? "" : v; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { cityCode = v == null ? "" : v; }
    public String getDistrict() { return district; }
    public void setDistrict(String v) { district = v == null ? "" : v; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { adCode = v == null ? "" : v; }
    public String getStreet() { return street; }
    public void setStreet(String v) { street = v == null ? "" : v; }
    public String getStreetNum() { return streetNum; }
    public void setNumber(String v) { streetNum = v == null ? "" : v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { address = v == null ? "" : v; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String v) { poiName = v == null ? "" : v; }
    public String getAoiName() { return aoiName; }
    public void setAoiName(String v) { aoiName = v == null ? "" : v; }
    public String getDescription() { return description; }
    public void setDescription(String v) { description = v == null ? "" : v; }
    public int getLocationType() { return locationType; }
    public void setLocationType(int v) { locationType = v; }
    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }
    public void setGpsAccuracyStatus(int v) { gpsAccuracyStatus = v; }
    public int getConScenario() { return conScenario; }
    public int getTrustedLevel() { return trustedLevel; }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", lat=" + getLatitude() + ", lng=" + getLongitude()
                + ", city=" + city + ", address=" + address + "}";
    }
}
