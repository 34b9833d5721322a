/*
 * Resolves host with LDNetUtil.getDomainIp and emits one list of the textual addresses found under
 * the remoteInet key, then completes.
 */
package com.cytavel.nettoolkit;

import android.text.TextUtils;

import com.netease.LDNetDiagnoUtils.LDNetUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ResolveSubscriber implements ObservableOnSubscribe<List<String>> {
  private final String host;

  public ResolveSubscriber(String host) {
    this.host = host;
  }

  @Override public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
    Map<String, Object> map = LDNetUtil.getDomainIp(host);

    InetAddress[] inetAddresses = (InetAddress[]) map.get("remoteInet");
    List<String> list = new ArrayList<>();
    // A missing or empty address array yields an empty list rather than the error that
    // NetToolkit.tcpConnect raises. Addresses whose text form is empty are skipped.
    if (inetAddresses != null && inetAddresses.length > 0) {
      for (InetAddress inetAddress : inetAddresses) {
        if (!TextUtils.isEmpty(inetAddress.getHostAddress())) {
          list.add(inetAddress.getHostAddress());
        }
      }
    }
    emitter.onNext(list);
    emitter.onComplete();
  }
}
