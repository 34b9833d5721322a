package com.cytavel.userbundle.remote.zmxy;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.execute.IUserExecuteService;
import com.cytavel.user.service.services.execute.ali.callback.IAuthRequestListener;
import com.cytavel.user.service.services.execute.ali.model.AuthInfoRemote;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Asks the gateway for the Alipay auth info and hands it to the listener through AuthInfoObserver.
 */
public class AliExecute implements IUserExecuteService {

    public void requestAuthInfo(IAuthRequestListener listener) {
        UserNetClient.createService(LoginService.class)
                .getAuthInfoObservable(new AuthAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthInfoObserver(this, listener));
    }

    /**
     * Forwards the auth request result to the listener, if one was given.
     */
    static class AuthInfoObserver extends ApiObserver<AuthInfo> {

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
        public void onApiFailed(int errorCode, String msg) {
            // The failure code and message reach the listener unchanged.
            super.onApiFailed(errorCode, msg);
            if (this.listener != null) {
                this.listener.onFail(errorCode, msg);
            }
        }

        public final IAuthRequestListener listener;
        public final AliExecute execute;

        public AuthInfoObserver(AliExecute execute, IAuthRequestListener listener) {
            this.execute = execute;
            this.listener = listener;
        }
    }
}
