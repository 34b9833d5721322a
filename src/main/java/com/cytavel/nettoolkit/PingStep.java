/*
 * Builds the ping targets from the host and the diagnosis so far, pings them through
 * NetToolkit.pingHosts, and stores the lines on the same NetDiagnose, which it re-emits. It relies
 * on LocalInfoStep having filled the DNS, network type and gateway fields.
 */
package com.cytavel.nettoolkit;

import android.text.TextUtils;

import com.cytavel.nettoolkit.entity.NetDiagnose;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PingStep implements Function<NetDiagnose, ObservableSource<NetDiagnose>> {
  private final String host;

  public PingStep(String host) {
    this.host = host;
  }

  @Override
  public ObservableSource<NetDiagnose> apply(final NetDiagnose diagnose) throws Exception {
    // The target order is the host first, then HOST_LIST, then each DNS server, then the Wi-Fi
    // gateway.
    List<String> hosts = new ArrayList<>();
    hosts.add(host);
    hosts.addAll(Arrays.asList(NetToolkit.HOST_LIST));
    String local_dns = diagnose.getLocal_dns();
    if (!TextUtils.isEmpty(local_dns)) {
      // A single server contains no comma and is added whole. A list such as "a,b" is split into
      // the separate targets a and b.
      if (!local_dns.contains(",")) {
        hosts.add(local_dns);
      } else {
        hosts.addAll(Arrays.asList(local_dns.split(",")));
      }
    }
    if ("WIFI".equals(diagnose.getNetworking_type()) && !TextUtils.isEmpty(
        diagnose.getLocal_gateway())) {
      hosts.add(diagnose.getLocal_gateway());
    }
    // A ping error becomes an empty list, so the chain continues to the TCP step.
    return NetToolkit.pingHosts(hosts).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<String>>>() {
      @Override public ObservableSource<? extends List<String>> apply(Throwable throwable)
          throws Exception {
        return Observable.just(new ArrayList<String>());
      }
    }).flatMap(new Function<List<String>, ObservableSource<NetDiagnose>>() {
      @Override public ObservableSource<NetDiagnose> apply(List<String> strings)
          throws Exception {
        diagnose.setPing(strings);
        return Observable.just(diagnose);
      }
    });
  }
}
