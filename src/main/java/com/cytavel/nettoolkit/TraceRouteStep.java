/*
 * Runs NetToolkit.traceRoute for the host and sets the hop lines as the traceroute field of the
 * incoming NetDiagnose. It re-emits that same object as the last stage of NetToolkit.diagnose.
 */
package com.cytavel.nettoolkit;

import com.cytavel.nettoolkit.entity.NetDiagnose;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class TraceRouteStep implements Function<NetDiagnose, ObservableSource<NetDiagnose>> {
  private final String host;

  public TraceRouteStep(String host) {
    this.host = host;
  }

  @Override
  public ObservableSource<NetDiagnose> apply(final NetDiagnose diagnose) throws Exception {
    // A trace error becomes an empty list, so diagnose still emits its NetDiagnose, with an empty
    // traceroute field.
    return NetToolkit.traceRoute(host).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<String>>>() {
      @Override public ObservableSource<? extends List<String>> apply(Throwable throwable)
          throws Exception {
        return Observable.just(new ArrayList<String>());
      }
    }).flatMap(new Function<List<String>, ObservableSource<NetDiagnose>>() {
      @Override public ObservableSource<NetDiagnose> apply(List<String> strings)
          throws Exception {
        diagnose.setTraceroute(strings);
        return Observable.just(diagnose);
      }
    });
  }
}
