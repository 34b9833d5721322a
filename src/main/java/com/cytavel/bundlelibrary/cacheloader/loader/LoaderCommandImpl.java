/*
 * Runs one paged list request for the logged-in user and parses the reply into a typed result.
 * Callers set direction, page size and reference time through the setters and register a list
 * callback first. executeWithUser then copies that paging state and the user's token into the
 * shared api object and submits it to url. The parsed reply goes to both the list callback and the
 * loader callback.
 */
package com.cytavel.bundlelibrary.cacheloader.loader;

import android.content.Context;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.cytavel.bundlelibrary.business.command.impl.AbstractMustLoginApiCommandImpl;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.bundlelibrary.cacheloader.LoaderCallback;
import com.cytavel.bundlelibrary.cacheloader.command.ListApiCommand;
import com.cytavel.bundlelibrary.cacheloader.model.api.CacheLoaderApi;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class LoaderCommandImpl<Data extends ListCacheItem, Result extends LoaderResult<Data>> extends AbstractMustLoginApiCommandImpl<ApiResponse> implements LoaderCommand<Data> {
	public CacheLoaderApi api;
	public ListApiCommand.Callback<Data> listCallback;
	public LoaderCallback<Data, Result> loaderCallback;
	public int direction;
	public long referenceTime;
	public int limit;
	public String url;

	public LoaderCommandImpl(Context context, String url, CacheLoaderApi api, LoaderCallback<Data, Result> callback) {
		super(context, callback);
		this.api = api;
		this.loaderCallback = callback;
		this.url = url;
	}

	@Override
	public void executeWithUser(UserInfo info, NetCallback<ApiResponse> callback) {
		// The paging fields are read only here, so setters called after submission have no effect
		// on the request already sent.
		api.setDirection(direction);
		api.setLimit(limit);
		api.setReferenceTime(referenceTime);
		api.setToken(info.getToken());
		CKNetworking.client().submitHttpRequest(url, api, callback);
	}

	@Override
	public void onApiSuccess(ApiResponse response) {
		// With no list callback, or one whose owner is destroyed, the reply is dropped and neither
		// callback is called.
		if (listCallback == null || listCallback.isDestroy()) {
			return;
		}
		Result Result = null;
		// Only map-shaped data is parsed: the map is rebuilt as JSON text and deserialized into
		// api.getResultClazz(). Any other data, or a result whose list is null, gives null to both
		// callbacks.
		if (response.getData() instanceof  Map){
			JSONObject jsonObject = new JSONObject(((Map<String, Object>) response.getData()));
			Result = (Result) JsonUtils.fromJson(jsonObject.toString(), api.getResultClazz());
		}
		if (Result == null || Result.getResult() == null) {
			listCallback.onResponse(null);
			loaderCallback.onLoadResult(null);
		} else {
			listCallback.onResponse(Result.getResult());
			loaderCallback.onLoadResult(Result);
		}
	}

	@Override
	public void setTime(long time) {
		this.referenceTime = time;
	}

	@Override
	public <T extends Data> void setCallback(ListApiCommand.Callback<T> callback) {
		this.listCallback = (ListApiCommand.Callback<Data>) callback;
	}

	@Override
	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.limit = pageSize;
	}
}
