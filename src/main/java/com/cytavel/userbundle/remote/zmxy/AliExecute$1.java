package com.cytavel.userbundle.remote.zmxy;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.execute.ali.callback.IAuthRequestListener;
import com.cytavel.user.service.services.execute.ali.model.AuthInfoRemote;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

/**
 * Forwards the auth request result to the listener, if one was given.
 */
class AliExecute$1 extends ApiObserver<AuthInfo> {

  @Override
  public void onApiSuccess(AuthInfo authInfo) {
    super.onApiSuccess(authInfo);
    // A null AuthInfo is passed on as null; otherwise only infoStr is copied.
    AuthInfoRemote alInfoRemote = null;
    if (authInfo != null) {
      AuthInfoRemote alInfoRemote2 = new AuthInfoRemote();
      alInfoRemote2.setInfoStr(authInfo.getInfoStr());
      alInfoRemote = alInfoRemote2;
    }
    if (this.listener != null) {
      this.listener.onSuccess(alInfoRemote);
    }
  }

  @Override
  public void onApiFailed(int i, String msg) {
    // The failure code and message reach the listener unchanged.
    super.onApiFailed(i, msg);
    if (this.listener != null) {
      this.listener.onFail(i, msg);
    }
  }

  public final IAuthRequestListener listener;
  public final AliExecute execute;

  public AliExecute$1(AliExecute execute, IAuthRequestListener listener) {
    this.execute = execute;
    this.listener = listener;
  }
}
