package com.cytavel.bundlelibrary.cacheloader;

/**
 * An item of a time-keyed list: the cache and the server page it by its time.
 */
public interface ListCacheItem {

    long getTime();
}
