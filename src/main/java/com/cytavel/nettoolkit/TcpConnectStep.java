/*
 * Runs NetToolkit.tcpConnect for the host and stores the TcpConnect list on the incoming
 * NetDiagnose. It then re-emits that same object for the trace route step.
 */
package com.cytavel.nettoolkit;

import com.cytavel.nettoolkit.entity.NetDiagnose;
import com.cytavel.nettoolkit.entity.TcpConnect;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class TcpConnectStep implements Function<NetDiagnose, ObservableSource<NetDiagnose>> {
  private final String host;

  public TcpConnectStep(String host) {
    this.host = host;
  }

  @Override
  public ObservableSource<NetDiagnose> apply(final NetDiagnose diagnose) throws Exception {
    // Any error, such as an unresolvable host or a "connect to host failed" result, is replaced by
    // an empty list. The diagnosis then continues with an empty tcp_connect field instead of
    // ending.
    return NetToolkit.tcpConnect(host).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<TcpConnect>>>() {
      @Override public ObservableSource<? extends List<TcpConnect>> apply(Throwable throwable)
          throws Exception {
        return Observable.just(new ArrayList<TcpConnect>());
      }
    }).flatMap(new Function<List<TcpConnect>, ObservableSource<NetDiagnose>>() {
      @Override
      public ObservableSource<NetDiagnose> apply(List<TcpConnect> tcpConnects)
          throws Exception {
        diagnose.setTcp_connect(tcpConnects);
        return Observable.just(diagnose);
      }
    });
  }
}
