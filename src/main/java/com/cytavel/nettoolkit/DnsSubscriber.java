/*
 * Emits one two-element list of the LDNetUtil.getLocalDns results for the keys dns1 and dns2, in
 * that order, and then completes. Empty entries are passed through unfiltered.
 */
package com.cytavel.nettoolkit;

import com.netease.LDNetDiagnoUtils.LDNetUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.List;

final class DnsSubscriber implements ObservableOnSubscribe<List<String>> {
  @Override public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
    List<String> dns = Arrays.asList(LDNetUtil.getLocalDns("dns1"), LDNetUtil.getLocalDns("dns2"));
    emitter.onNext(dns);
    emitter.onComplete();
  }
}
