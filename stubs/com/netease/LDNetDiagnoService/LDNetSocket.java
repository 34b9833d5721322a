/*
 * Stand-in for the TCP connect test of the LDNetDiagnoService library (not served by the registry):
 * connects to port 80 of each remote address and reports one line each, then
 * "connect to host failed" when none answered.
 */
package com.netease.LDNetDiagnoService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class LDNetSocket {
  public interface LDNetSocketListener {
    void OnNetSocketUpdated(String result);

    void OnNetSocketFinished(String result);
  }

  private static final int PORT = 80;
  private static final int TIMEOUT = 6000;
  private static LDNetSocket instance;

  public InetAddress[] _remoteInet;
  public List<String> _remoteIpList;
  public boolean isCConn;
  private LDNetSocketListener listener;

  public static synchronized LDNetSocket getInstance() {
    if (instance == null) instance = new LDNetSocket();
    return instance;
  }

  public void initListener(LDNetSocketListener listener) {
    this.listener = listener;
  }

  public void exec(String host) {
    boolean connected = false;
    for (int i = 0; _remoteInet != null && i < _remoteInet.length; i++) {
      String ip = _remoteIpList != null && i < _remoteIpList.size() ? _remoteIpList.get(i) : _remoteInet[i].getHostAddress();
      long start = System.currentTimeMillis();
      try (Socket socket = new Socket()) {
        socket.connect(new InetSocketAddress(_remoteInet[i], PORT), TIMEOUT);
        connected = true;
        listener.OnNetSocketUpdated("connect to host " + ip + ":" + PORT + " ... " + (System.currentTimeMillis() - start) + "ms\n");
      } catch (Exception e) {
        listener.OnNetSocketUpdated("connect to host " + ip + ":" + PORT + " ... timeout\n");
      }
    }
    listener.OnNetSocketFinished(connected ? "" : "connect to host failed\n");
  }
}
