/*
 * Pings one host with an LDNetPing built with 4 as its second argument. From the finish callback
 * it emits the result split into lines, then completes.
 */
package com.cytavel.nettoolkit;

import android.text.TextUtils;

import com.netease.LDNetDiagnoService.LDNetPing;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PingSubscriber implements ObservableOnSubscribe<List<String>> {
  private final String host;

  public PingSubscriber(String host) {
    this.host = host;
  }

  @Override public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
    LDNetPing ping = new LDNetPing(new LDNetPing.LDNetPingListener() {
      @Override public void OnNetPingFinished(String s) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
          // A null or empty result gives an empty list. Otherwise each newline-separated line
          // becomes one entry in the fixed-size list that Arrays.asList returns.
          list = Arrays.asList(s.split("\n"));
        }
        emitter.onNext(list);
        emitter.onComplete();
      }
    }, 4);
    ping.exec(host, false);
  }
}
