package com.cytavel.bundlelibrary.cacheloader.model.api;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.corebundle.net.model.api.ApiRequest;

/**
 * A paged list request: direction (-1 older, 1 newer than referenceTime) and page size limit.
 * The answer's data is parsed as getResultClazz().
 */
public abstract class CacheLoaderApi<Data> extends ApiRequest<Data> {
    private int direction;
    private int limit;
    private long referenceTime;

    public CacheLoaderApi(String action, String baseUrl) {
        super(action, baseUrl);
    }

    public abstract Class<? extends LoaderResult> getResultClazz();

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
    }
}
