/*
 * Contract for a list command backed by a cache, whose callback separates pages loaded while
 * paging (onLoaded) from lists replaced by a refresh (onRefreshed).
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.corebundle.net.command.inter.CallbackLifeCycle;
import com.cytavel.corebundle.net.command.inter.FailedCallback;
import com.cytavel.corebundle.net.command.inter.ICommand;

import java.util.List;

public interface ListWithCacheCommand extends ICommand {

    public interface Callback<Item extends ListCacheItem> extends CallbackLifeCycle, FailedCallback {

        void onLoaded(List<Item> data);

        void onRefreshed(List<Item> data);

    }


}
