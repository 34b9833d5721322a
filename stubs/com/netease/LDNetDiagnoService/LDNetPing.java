/*
 * Stand-in for the ping of the LDNetDiagnoService library (not served by the registry). The radio is
 * a device: each of the count probes is an InetAddress reachability check, reported in ping's line form.
 */
package com.netease.LDNetDiagnoService;

import java.net.InetAddress;

public class LDNetPing {
  public interface LDNetPingListener {
    void OnNetPingFinished(String result);
  }

  private final LDNetPingListener listener;
  private final int count;

  public LDNetPing(LDNetPingListener listener, int count) {
    this.listener = listener;
    this.count = count;
  }

  public void exec(String host, boolean isNeedL) {
    StringBuilder out = new StringBuilder();
    try {
      InetAddress address = InetAddress.getByName(host);
      out.append("PING ").append(host).append(" (").append(address.getHostAddress()).append(")\n");
      int received = 0;
      for (int i = 0; i < count; i++) {
        long start = System.currentTimeMillis();
        if (address.isReachable(1000)) {
          received++;
          out.append("from ").append(address.getHostAddress()).append(": seq=").append(i)
              .append(" time=").append(System.currentTimeMillis() - start).append(" ms\n");
        }
      }
      out.append(count).append(" packets transmitted, ").append(received).append(" received\n");
    } catch (Exception e) {
      out.append("unknown host ").append(host).append('\n');
    }
    listener.OnNetPingFinished(out.toString());
  }
}
