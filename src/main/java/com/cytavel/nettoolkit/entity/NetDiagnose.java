package com.cytavel.nettoolkit.entity;

import java.util.List;

/**
 * One network diagnosis, filled step by step: local info, ping, outer IP, TCP connect, trace route.
 */
public class NetDiagnose {
  private String networking_type;
  private String local_ip;
  private String local_gateway;
  private String local_dns;
  private String dns_resolution_results;
  private List<String> ping;
  private OutIp outipdata;
  private List<TcpConnect> tcp_connect;
  private List<String> traceroute;

  public String getNetworking_type() { return networking_type; }
  public void setNetworking_type(String networking_type) { this.networking_type = networking_type; }
  public String getLocal_ip() { return local_ip; }
  public void setLocal_ip(String local_ip) { this.local_ip = local_ip; }
  public String getLocal_gateway() { return local_gateway; }
  public void setLocal_gateway(String local_gateway) { this.local_gateway = local_gateway; }
  public String getLocal_dns() { return local_dns; }
  public void setLocal_dns(String local_dns) { this.local_dns = local_dns; }
  public String getDns_resolution_results() { return dns_resolution_results; }
  public void setDns_resolution_results(String dns_resolution_results) { this.dns_resolution_results = dns_resolution_results; }
  public List<String> getPing() { return ping; }
  public void setPing(List<String> ping) { this.ping = ping; }
  public OutIp getOutipdata() { return outipdata; }
  public void setOutipdata(OutIp outipdata) { this.outipdata = outipdata; }
  public List<TcpConnect> getTcp_connect() { return tcp_connect; }
  public void setTcp_connect(List<TcpConnect> tcp_connect) { this.tcp_connect = tcp_connect; }
  public List<String> getTraceroute() { return traceroute; }
  public void setTraceroute(List<String> traceroute) { this.traceroute = traceroute; }
}
