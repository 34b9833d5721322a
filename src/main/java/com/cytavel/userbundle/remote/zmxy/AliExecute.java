package com.cytavel.userbundle.remote.zmxy;

import com.cytavel.user.service.services.execute.IUserExecuteService;
import com.cytavel.user.service.services.execute.ali.callback.IAuthRequestListener;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Asks the gateway for the Alipay auth info and hands it to the listener through AliExecute$1.
 */
public class AliExecute implements IUserExecuteService {

    public void requestAuthInfo(IAuthRequestListener listener) {
        UserNetClient.createService(LoginService.class)
                .getAuthInfoObservable(new AuthAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AliExecute$1(this, listener));
    }
}
