/*
 * Stand-in for the network utilities of the LDNetDiagnoService library (not served by the registry).
 * The phone's radios are a device: these read what Android's ConnectivityManager, WifiManager and
 * NetworkInterface report, and resolve hosts with InetAddress.
 */
package com.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LDNetUtil {
  private LDNetUtil() {
  }

  /** Whether a network is connected. */
  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected();
  }

  /** The network type: "WIFI", "MOBILE" or "NONE". */
  public static String getNetWorkType(Context context) {
    NetworkInfo info = activeNetwork(context);
    if (info == null || !info.isConnected()) return "NONE";
    return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
  }

  /** The local IP on WIFI. */
  @SuppressWarnings("deprecation")
  public static String getLocalIpByWifi(Context context) {
    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    return wifi == null || wifi.getConnectionInfo() == null ? "" : ipv4(wifi.getConnectionInfo().getIpAddress());
  }

  /** The local IP of the first up, non-loopback IPv4 interface. */
  public static String getLocalIpBy3G() {
    try {
      for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(nif.getInetAddresses())) {
          if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
            return address.getHostAddress();
          }
        }
      }
    } catch (Exception ignored) {
    }
    return "";
  }

  /** A DNS server of the system, by its property name ("dns1", "dns2"). */
  public static String getLocalDns(String name) {
    try {
      Class<?> properties = Class.forName("android.os.SystemProperties");
      Object value = properties.getMethod("get", String.class).invoke(null, "net." + name);
      return value == null ? "" : value.toString();
    } catch (Exception e) {
      return "";
    }
  }

  /** Resolves host: "remoteInet" holds its addresses (null when it does not resolve), "useTime" the ms. */
  public static Map<String, Object> getDomainIp(String host) {
    Map<String, Object> map = new HashMap<>();
    long start = System.currentTimeMillis();
    InetAddress[] addresses = null;
    try {
      addresses = InetAddress.getAllByName(host);
    } catch (Exception ignored) {
    }
    map.put("remoteInet", addresses);
    map.put("useTime", String.valueOf(System.currentTimeMillis() - start));
    return map;
  }

  /** The gateway on WIFI. */
  @SuppressWarnings("deprecation")
  public static String pingGateWayInWifi(Context context) {
    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    return wifi == null || wifi.getDhcpInfo() == null ? "" : ipv4(wifi.getDhcpInfo().gateway);
  }

  private static NetworkInfo activeNetwork(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  private static String ipv4(int ip) {
    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
  }
}
