package com.cytavel.bundlelibrary.cacheloader;

import java.util.List;

/**
 * The local store of a time-keyed list (see ListWithCacheCommandImpl). Times are -1 while the
 * store is empty.
 */
public interface ICacheLoader<Item extends ListCacheItem> {

    Item getNewestItem();

    long getNewestTime();

    long getOldestTime();

    /** The newest count items, newest first. */
    List<Item> loadLatest(int count);

    /** At most count items older than time, newest first. */
    List<Item> loadBefore(long time, int count);

    void save(List<Item> items);

    void clear();
}
