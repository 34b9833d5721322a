/*
 * Loads a list by joining a local cache with a paged API command, and run picks one of two paths.
 * In refresh mode, fetchFromNetwork asks for items newer than the newest cached one, and
 * refreshCallback merges the reply with the cache or replaces the cache with it. In paging mode,
 * loadFromCache reads the page before startTime, and when that page is short, fetchPage asks the
 * API for the rest, which fetchCallback adds on. The cache work runs through runInBackground, and
 * results go back on the main thread only while the callback is not destroyed. The last refresh
 * time is kept via SPHandle under cacheKey.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import android.content.Context;

import com.cytavel.bundlelibrary.cacheloader.ICacheLoader;
import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.publicbundle.sp.SPHandle;
import com.raizlabs.android.dbflow.annotation.NotNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 带有缓存的api请求,
 * <p>
 * 指定 {@link ICacheLoader} 设定缓存状态下的数据逻辑
 * <p>
 * 指定 {@link ListApiCommand} 设定api状态下的数据逻辑
 */


public class ListWithCacheCommandImpl<Item extends ListCacheItem> extends AbstractIOCommand implements ListWithCacheCommand {

    public ICacheLoader<Item> cacheLoader;

    public ListApiCommand apiCommand;

    public Callback<Item> callback;

    public int pageSize;

    /**
     * Picks the path in run, and fetchCallback also reads it to decide whether cached items are
     * put in front.
     */
    public boolean useNetwork;

    /**
     * Anchor for cache paging: loadFromCache and fetchCallback read the cached page before this
     * time.
     */
    public long startTime;

    public String cacheKey;

    public ListWithCacheCommandImpl(Context context, int pageSize, boolean useNetwork, long startTime, String cacheKey,
                                    @NotNull ICacheLoader<Item> cacheLoader, @NotNull ListApiCommand apiCommand, @NotNull Callback<Item> callback) {
        super(context);
        this.pageSize = pageSize;
        this.useNetwork = useNetwork;
        this.startTime = startTime;
        this.cacheKey = cacheKey;

        this.cacheLoader = cacheLoader;
        this.apiCommand = apiCommand;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (useNetwork) {
            fetchFromNetwork();
        } else {
            loadFromCache();
        }
    }

    /**
     * True when any item in data has the same time as latestItem, and false when either one is
     * null. Used to find whether a refresh reply overlaps the newest cached item.
     */
    public final boolean containsTime(Item latestItem, List<Item> data) {
        if (data == null || latestItem == null) {
            return false;
        }
        for (Item item : data) {
            if (item.getTime() == latestItem.getTime()) {
                return true;
            }
        }
        return false;
    }

    public ListApiCommand.Callback<Item> refreshCallback = new ListApiCommand.Callback<Item>() {
        @Override
        public boolean isDestroy() {
            if (callback != null) {
                return callback.isDestroy();
            }
            return false;
        }

        @Override
        public void onResponse(final List<Item> items) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Example: with pageSize 20 and an overlapping 5-item reply, the last item is
                    // removed, 4 remain, and loadLatest(16) fills newList up to 20 from the cache.
                    // The removal changes the reply list itself.
                    if (containsTime(cacheLoader.getNewestItem(), items)) {
                        // the response reaches into the cached range: drop its last item and fill up from the cache
                        items.remove(items.size() - 1);
                        final List<Item> newList = new ArrayList<>(items);
                        int cacheSize = pageSize - items.size();
                        if (cacheSize > 0) {
                            newList.addAll(cacheLoader.loadLatest(cacheSize));
                        }
                        // Only the trimmed reply is saved, so the cached items added to newList
                        // are not written a second time.
                        cacheLoader.save(items);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !callback.isDestroy()) {
                                    callback.onRefreshed(newList);
                                }
                            }
                        });
                    } else {
                        // With no shared time, the old cache is dropped and only the reply is kept
                        // and shown.
                        cacheLoader.clear();
                        cacheLoader.save(items);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !callback.isDestroy()) {
                                    callback.onRefreshed(new ArrayList<>(items));
                                }
                            }
                        });
                    }
                    // Stored after either branch so that fetchFromNetwork can fall back on it when
                    // the cache has no newest item.
                    saveRefreshTimeNow();
                }
            });
        }
    };

    /**
     * Handles the older pages asked for by fetchPage, in both modes.
     */
    public ListApiCommand.Callback<Item> fetchCallback = new ListApiCommand.Callback<Item>() {
        @Override
        public boolean isDestroy() {
            if (callback != null) {
                return callback.isDestroy();
            }
            return false;
        }

        @Override
        public void onResponse(final List<Item> items) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<Item> list = new ArrayList<>();
                    // In refresh mode the page is delivered as it is. In paging mode the cached
                    // part before startTime is read again and the network items follow it, which
                    // completes the short page.
                    if (useNetwork) {
                        list.addAll(items);
                    } else {
                        list.addAll(cacheLoader.loadBefore(startTime, pageSize));
                        list.addAll(items);
                    }
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !callback.isDestroy()) {
                                callback.onLoaded(list);
                            }
                        }
                    });

                    // Runs after the main-thread delivery has been posted. The delivered list is a
                    // separate copy, so the save does not change it.
                    cacheLoader.save(items);

                }
            });
        }
    };

    /**
     * Gives -1 when no refresh time has been stored for cacheKey.
     */
    public final long readRefreshTime() {
        return SPHandle.getHandle(context, "last_refresh_time_new")
                .getLong(cacheKey, -1L);
    }

    public final void loadFromCache() {
        final List<Item> cached = cacheLoader.loadBefore(startTime, pageSize);
        // Example: with pageSize 20 and 15 cached items, cacheSize is 5, so only 5 items are asked
        // for from the API.
        int cacheSize = pageSize - cached.size();

        if (cacheSize > 0) {
            // The request starts from the oldest item of this cached page, or from startTime when
            // none is cached, so the network page continues directly below it.
            long time = startTime;
            for (Item item : cached) {
                if (item.getTime() < time) {
                    time = item.getTime();
                }
            }
            fetchPage(time, cacheSize);
        } else {
            // The outer check avoids posting to a callback that is already destroyed. The inner
            // check repeats it because the callback may be destroyed before the posted task runs.
            if (callback != null && !callback.isDestroy()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !callback.isDestroy()) {
                            callback.onLoaded(cached);
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks for up to pageSize items before time (direction -1), with fetchCallback taking the
     * reply. The parameter hides the field of the same name.
     */
    public final void fetchPage(long time, int pageSize) {
        apiCommand.setDirection(-1);
        apiCommand.setTime(time);
        apiCommand.setPageSize(pageSize);
        apiCommand.setCallback(fetchCallback);
        apiCommand.execute();
    }

    private void fetchFromNetwork() {
        long time = cacheLoader.getNewestTime();
        // -1 is treated as no newest cached item. Otherwise, e.g. with a newest time of 1000, the
        // refresh starts at 999, so a reply that holds that item lets containsTime find the
        // overlap.
        if (time == -1L) {
            time = readRefreshTime();
            if (time == -1L) {
                // With no cache and no stored refresh time, an older page up to now is loaded, and
                // it arrives through onLoaded, not onRefreshed.
                fetchPage(new Date().getTime(), pageSize);
                return;
            }
        } else {
            time = time - 1;
        }
        apiCommand.setDirection(1);
        apiCommand.setTime(time);
        apiCommand.setPageSize(pageSize);
        apiCommand.setCallback(refreshCallback);
        apiCommand.execute();
    }

    public final void saveRefreshTimeNow() {
        SPHandle.getHandle(context, "last_refresh_time_new").putLong(cacheKey, new Date().getTime());
    }
}
