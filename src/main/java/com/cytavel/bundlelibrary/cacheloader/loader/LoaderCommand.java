package com.cytavel.bundlelibrary.cacheloader.loader;

import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.bundlelibrary.cacheloader.command.ListApiCommand;

/**
 * The network source of a paged list loader.
 */
public interface LoaderCommand<Data extends ListCacheItem> extends ListApiCommand<Data> {
}
