/*
 * Stand-in for the trace route of the LDNetDiagnoService library (not served by the registry). Hop-by-hop
 * tracing needs raw sockets, which the radio device does not give here: it reports the destination
 * as the one hop reached, or "***" when it does not resolve.
 */
package com.netease.LDNetDiagnoService;

import java.net.InetAddress;

public class LDNetTraceRoute {
  public interface LDNetTraceRouteListener {
    void OnNetTraceUpdated(String log);

    void OnNetTraceFinished();
  }

  private static LDNetTraceRoute instance;
  public boolean isCTrace;
  private LDNetTraceRouteListener listener;

  public static synchronized LDNetTraceRoute getInstance() {
    if (instance == null) instance = new LDNetTraceRoute();
    return instance;
  }

  public void initListenter(LDNetTraceRouteListener listener) {
    this.listener = listener;
  }

  public void startTraceRoute(String host) {
    try {
      InetAddress address = InetAddress.getByName(host);
      long start = System.currentTimeMillis();
      boolean reached = address.isReachable(3000);
      listener.OnNetTraceUpdated(reached
          ? "1: " + address.getHostAddress() + " " + (System.currentTimeMillis() - start) + "ms\n"
          : "1: ***");
    } catch (Exception e) {
      listener.OnNetTraceUpdated("1: ***");
    }
    listener.OnNetTraceFinished();
  }
}
