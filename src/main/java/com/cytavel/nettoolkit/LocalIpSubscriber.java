package com.cytavel.nettoolkit;

import android.app.Application;
import android.content.Context;

import com.netease.LDNetDiagnoUtils.LDNetUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class LocalIpSubscriber implements ObservableOnSubscribe<String> {
  private final Context context;
  private final Application application;

  public LocalIpSubscriber(Context context, Application application) {
    this.context = context;
    this.application = application;
  }

  @Override public void subscribe(ObservableEmitter<String> emitter) throws Exception {
    // The type is read from context while getLocalIpByWifi is given application.
    String networkType = LDNetUtil.getNetWorkType(context);

    if ("WIFI".equals(networkType)) {
      // The Wi-Fi result is emitted as it is, with no empty check. NetToolkit.getLocalIp, by
      // contrast, replaces an empty value with 0.0.0.0.
      String localIp = LDNetUtil.getLocalIpByWifi(application);
      emitter.onNext(localIp);
    } else {
      emitter.onNext("0.0.0.0");
    }
    emitter.onComplete();
  }
}
