// Stand-in for the AMap search SDK (not served): the address found at a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String formatAddress, country, province, city, cityCode, district, adCode, township;

    public String getFormatAddress() { return formatAddress; }
    public void setFormatAddress(String v) { formatAddress = v; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v; }
    public String getProvince() { return province; }
    public void setProvince(String v) { province = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { cityCode = v; }
    public String getDistrict() { return district; }
    public void setDistrict(String v) { district = v; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { adCode = v; }
    public String getTownship() { return township; }
    public void setTownship(String v) { township = v; }
}
