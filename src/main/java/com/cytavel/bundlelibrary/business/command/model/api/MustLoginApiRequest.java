package com.cytavel.bundlelibrary.business.command.model.api;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * A request that needs a login: it carries the logged-in user's token.
 */
public abstract class MustLoginApiRequest<Data> extends ApiRequest<Data> {

    public MustLoginApiRequest(String action, String baseUrl) {
        super(action, baseUrl);
        setToken(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }
}
