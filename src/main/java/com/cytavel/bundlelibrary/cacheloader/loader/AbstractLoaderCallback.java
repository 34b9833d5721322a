/*
 * Adapts a presenter to the cache loader callback interface. Cached lists and network lists both
 * go to the subclass's deliverData, with a flag for where they came from. Lifecycle and error
 * events are forwarded unchanged to the presenter.
 */
package com.cytavel.bundlelibrary.cacheloader.loader;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.bundlelibrary.cacheloader.LoaderCallback;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.List;

import lombok.NonNull;

public abstract class AbstractLoaderCallback<Data extends ListCacheItem, Result extends LoaderResult<Data>>
		implements LoaderCallback<Data, Result> {
	public AbstractMustLoginPresenter presenter;

	/**
	 * Rejects a null presenter with a NullPointerException, because isDestroy and every error
	 * method dereference it.
	 */
	public AbstractLoaderCallback(@NonNull AbstractMustLoginPresenter presenter) {
		if (presenter == null) {
			throw new NullPointerException("presenter is marked non-null but is null");
		}
		this.presenter = presenter;
	}

	public abstract void deliverData(List<Data> data, boolean isFromCache);

	/**
	 * Does nothing by default; subclasses can override it to see the whole parsed result, which
	 * may be null.
	 */
	@Override
	public void onLoadResult(Result result) {

	}

	@Override
	public void onCacheData(List<Data> datas) {
		deliverData(datas, true);
	}

	@Override
	public boolean isDestroy() {
		return presenter.isDestroy();
	}

	@Override
	public void notLoginOrTokenInvalidError() {
		presenter.notLoginOrTokenInvalidError();
	}

	@Override
	public void onCanceled() {
		presenter.onCanceled();
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		presenter.onFailed(errorCode,errorMsg);
	}

	@Override
	public void onNetworkData(List<Data> datas) {
		deliverData(datas, false);
	}

}
