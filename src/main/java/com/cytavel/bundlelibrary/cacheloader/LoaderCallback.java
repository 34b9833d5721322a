package com.cytavel.bundlelibrary.cacheloader;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.List;

/**
 * Told what a paged list loader got: the cached and the network items, the parsed result, and
 * failures.
 */
public interface LoaderCallback<Data extends ListCacheItem, Result extends LoaderResult<Data>>
        extends MustLoginCommand.Callback {

    void onLoadResult(Result result);

    void onCacheData(List<Data> datas);

    void onNetworkData(List<Data> datas);

    void onCanceled();
}
