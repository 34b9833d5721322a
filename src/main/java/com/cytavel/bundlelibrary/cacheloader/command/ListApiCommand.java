/*
 * Interface for a paged list request: the caller sets the direction, anchor time and page size,
 * registers a callback, and receives the resulting items through onResponse.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.corebundle.net.command.inter.BaseApiCommand;
import com.cytavel.corebundle.net.command.inter.CallbackLifeCycle;
import com.cytavel.corebundle.net.command.inter.FailedCallback;

import java.util.List;

public interface ListApiCommand<Item extends ListCacheItem> extends BaseApiCommand {

    /**
     * ListWithCacheCommandImpl passes -1 for older pages and 1 for refreshes.
     */
    void setDirection(int direction);

    void setTime(long time);

    void setPageSize(int pageSize);

    <T extends Item> void setCallback(Callback<T> callback);

    public interface Callback<Item extends ListCacheItem> extends CallbackLifeCycle, FailedCallback {

        void onResponse(List<Item> data);

    }


}
