package com.cytavel.nettoolkit.entity;

/**
 * One TCP connect attempt: the address tried and the time it took, in milliseconds.
 */
public class TcpConnect {
  private String ip;
  private String time;

  public TcpConnect(String ip, String time) {
    this.ip = ip;
    this.time = time;
  }

  public String getIp() { return ip; }
  public String getTime() { return time; }
}
