package com.cytavel.nettoolkit.entity;

/**
 * The outer (public) IP as the lookup service answers it: the "data" object of its JSON.
 */
public class OutIp {
  private String ip;
  private String country;
  private String region;
  private String city;
  private String isp;

  public String getIp() { return ip; }
  public void setIp(String ip) { this.ip = ip; }
  public String getCountry() { return country; }
  public void setCountry(String country) { this.country = country; }
  public String getRegion() { return region; }
  public void setRegion(String region) { this.region = region; }
  public String getCity() { return city; }
  public void setCity(String city) { this.city = city; }
  public String getIsp() { return isp; }
  public void setIsp(String isp) { this.isp = isp; }
}
