/*
 * Stores the OutIp that NetToolkit.getOutIp emits on the incoming NetDiagnose and re-emits that
 * same object. There is no error fallback here, so an error from getOutIp ends the diagnosis
 * chain.
 */
package com.cytavel.nettoolkit;

import com.cytavel.nettoolkit.entity.NetDiagnose;
import com.cytavel.nettoolkit.entity.OutIp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

final class OutIpStep implements Function<NetDiagnose, ObservableSource<NetDiagnose>> {
  @Override
  public ObservableSource<NetDiagnose> apply(final NetDiagnose diagnose) throws Exception {
    return NetToolkit.getOutIp().flatMap(new Function<OutIp, ObservableSource<NetDiagnose>>() {
      @Override public ObservableSource<NetDiagnose> apply(OutIp outIp)
          throws Exception {
        diagnose.setOutipdata(outIp);
        return Observable.just(diagnose);
      }
    });
  }
}
