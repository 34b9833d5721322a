package com.cytavel.user.service.services.execute.ali.callback;

import com.cytavel.user.service.services.execute.ali.model.AuthInfoRemote;

public interface IAuthRequestListener {
    void onSuccess(AuthInfoRemote info);

    void onFail(int errorCode, String msg);
}
