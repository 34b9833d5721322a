// Stand-in for the AMap search SDK (not served): one place found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private String formatAddress, province, city, district, township, neighborhood, building, adcode, level, country, postcode;
    private LatLonPoint latLonPoint;

    public String getFormatAddress() { return formatAddress; }
    public void setFormatAddress(String v) { formatAddress = v; }
    public String getProvince() { return province; }
    public void setProvince(String v) { province = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getDistrict() { return district; }
    public void setDistrict(String v) { district = v; }
    public String getTownship() { return township; }
    public void setTownship(String v) { township = v; }
    public String getNeighborhood() { return neighborhood; }
    public String getBuilding() { return building; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String v) { adcode = v; }
    public String getLevel() { return level; }
    public void setLevel(String v) { level = v; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String v) { postcode = v; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public void setLatLonPoint(LatLonPoint v) { latLonPoint = v; }
}
