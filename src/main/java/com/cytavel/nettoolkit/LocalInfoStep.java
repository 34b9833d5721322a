package com.cytavel.nettoolkit;

import android.app.Application;
import android.text.TextUtils;

import com.cytavel.nettoolkit.entity.NetDiagnose;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import io.reactivex.functions.Function;

import java.net.InetAddress;
import java.util.Map;

final class LocalInfoStep implements Function<NetDiagnose, NetDiagnose> {
  private final Application application;
  private final String host;

  public LocalInfoStep(Application application, String host) {
    this.application = application;
    this.host = host;
  }

  @Override public NetDiagnose apply(NetDiagnose diagnose) throws Exception {
    boolean isConnected = LDNetUtil.isNetworkConnected(application);
    String networkTypeString = LDNetUtil.getNetWorkType(application);
    String netIp = "", gateway = "", dnsStr = "", ipListString = "";
    if (isConnected) {
      if ("WIFI".equals(networkTypeString)) {
        netIp = LDNetUtil.getLocalIpByWifi(application);
        gateway = LDNetUtil.pingGateWayInWifi(application);
      } else {
        netIp = LDNetUtil.getLocalIpBy3G();
      }

      String dns1 = LDNetUtil.getLocalDns("dns1");
      String dns2 = LDNetUtil.getLocalDns("dns2");
      StringBuilder dnsBuilder = new StringBuilder();
      if (!TextUtils.isEmpty(dns1)) {
        dnsBuilder.append(dns1).append(",");
      }
      if (!TextUtils.isEmpty(dns2)) {
        dnsBuilder.append(dns2).append(",");
      }
      if (dnsBuilder.length() > 0 && dnsBuilder.charAt(dnsBuilder.length() - 1) == ',') {
        dnsBuilder.deleteCharAt(dnsBuilder.length() - 1);
      }
      dnsStr = dnsBuilder.toString();

      Map<String, Object> params = LDNetUtil.getDomainIp(host);
      InetAddress[] addresses = (InetAddress[]) params.get("remoteInet");
      StringBuilder ipBuilder = new StringBuilder();
      if (addresses != null && addresses.length > 0) {
        for (InetAddress address : addresses) {
          ipBuilder.append(address.getHostAddress()).append(",");
        }
        // This runs only when at least one address was appended, so a trailing comma always exists
        // to remove. Two addresses give "a,b".
        ipBuilder.deleteCharAt(ipBuilder.length() - 1);
      }
      ipListString = ipBuilder.toString();
    } else {
      netIp = "0.0.0.0";
    }
    diagnose.setNetworking_type(networkTypeString);
    diagnose.setLocal_ip(netIp);
    diagnose.setLocal_gateway(gateway);
    diagnose.setLocal_dns(dnsStr);
    diagnose.setDns_resolution_results(ipListString);
    return diagnose;
  }
}
