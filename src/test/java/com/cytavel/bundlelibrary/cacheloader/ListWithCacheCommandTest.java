package com.cytavel.bundlelibrary.cacheloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.bundlelibrary.cacheloader.command.ListApiCommand;
import com.cytavel.bundlelibrary.cacheloader.command.ListWithCacheCommand;
import com.cytavel.bundlelibrary.cacheloader.command.ListWithCacheCommandImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The cached, time-paged list: a page is filled from the cache, then from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListWithCacheCommandTest {

    @Test
    public void olderPageTakesTheCacheAndAsksTheServerForTheRest() {
        MemoryCache cache = new MemoryCache(90, 80, 70);
        FakeApi api = new FakeApi(60, 50);
        Result result = run(cache, api, 5, false, 100);

        assertEquals(Arrays.asList(-1, 70L, 2), Arrays.asList(api.direction, api.time, api.pageSize));
        assertEquals(Arrays.asList(90L, 80L, 70L, 60L, 50L), times(result.loaded));
    }

    @Test
    public void olderPageBelowTheWholeCacheAsksTheServerFromTheStartTime() {
        MemoryCache cache = new MemoryCache(90, 80, 70);
        FakeApi api = new FakeApi(40, 30);
        Result result = run(cache, api, 2, false, 50);

        assertEquals(Arrays.asList(-1, 50L, 2), Arrays.asList(api.direction, api.time, api.pageSize));
        assertEquals(Arrays.asList(40L, 30L), times(result.loaded));
    }

    @Test
    public void refreshThatReachesTheCacheIsToppedUpFromIt() {
        MemoryCache cache = new MemoryCache(100, 90, 80);
        FakeApi api = new FakeApi(120, 110, 100);
        Result result = run(cache, api, 4, true, 0);

        assertEquals(Arrays.asList(1, 99L, 4), Arrays.asList(api.direction, api.time, api.pageSize));
        assertEquals(Arrays.asList(120L, 110L, 100L, 90L), times(result.refreshed));
    }

    @Test
    public void refreshWithAGapDropsTheOldCache() {
        MemoryCache cache = new MemoryCache(100, 90);
        FakeApi api = new FakeApi(300, 200);
        Result result = run(cache, api, 4, true, 0);

        assertEquals(Arrays.asList(300L, 200L), times(result.refreshed));
        assertEquals(Arrays.asList(300L, 200L), times(cache.items));
    }

    private static Result run(MemoryCache cache, FakeApi api, int pageSize, boolean useNetwork, long startTime) {
        Result result = new Result();
        new ListWithCacheCommandImpl<>(RuntimeEnvironment.getApplication(), pageSize, useNetwork, startTime,
                "test-list", cache, api, result).execute();
        for (int i = 0; i < 500 && result.loaded == null && result.refreshed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return result;
    }

    private static List<Long> times(List<Item> items) {
        List<Long> times = new ArrayList<>();
        for (Item item : items) {
            times.add(item.getTime());
        }
        return times;
    }

    static class Item implements ListCacheItem {
        final long time;

        Item(long time) {
            this.time = time;
        }

        @Override
        public long getTime() {
            return time;
        }
    }

    static List<Item> items(long... times) {
        List<Item> list = new ArrayList<>();
        for (long time : times) {
            list.add(new Item(time));
        }
        return list;
    }

    /** Newest first. */
    static class MemoryCache implements ICacheLoader<Item> {
        final List<Item> items;

        MemoryCache(long... times) {
            items = items(times);
        }

        @Override
        public synchronized Item getNewestItem() {
            return items.isEmpty() ? null : items.get(0);
        }

        @Override
        public synchronized long getNewestTime() {
            return items.isEmpty() ? -1 : items.get(0).time;
        }

        @Override
        public synchronized long getOldestTime() {
            return items.isEmpty() ? -1 : items.get(items.size() - 1).time;
        }

        @Override
        public synchronized List<Item> loadLatest(int count) {
            return new ArrayList<>(items.subList(0, Math.min(count, items.size())));
        }

        @Override
        public synchronized List<Item> loadBefore(long time, int count) {
            List<Item> list = new ArrayList<>();
            for (Item item : items) {
                if (item.time < time && list.size() < count) {
                    list.add(item);
                }
            }
            return list;
        }

        @Override
        public synchronized void save(List<Item> saved) {
            for (Item item : saved) {
                int index = 0;
                while (index < items.size() && items.get(index).time > item.time) {
                    index++;
                }
                if (index == items.size() || items.get(index).time != item.time) {
                    items.add(index, item);
                }
            }
        }

        @Override
        public synchronized void clear() {
            items.clear();
        }
    }

    /** Answers each request with the given items. */
    static class FakeApi implements ListApiCommand<Item> {
        final long[] answer;
        int direction;
        long time;
        int pageSize;
        Callback<Item> callback;

        FakeApi(long... answer) {
            this.answer = answer;
        }

        @Override
        public void setDirection(int direction) {
            this.direction = direction;
        }

        @Override
        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Item> void setCallback(Callback<T> callback) {
            this.callback = (Callback<Item>) callback;
        }

        @Override
        public void execute() {
            callback.onResponse(items(answer));
        }
    }

    static class Result implements ListWithCacheCommand.Callback<Item> {
        volatile List<Item> loaded;
        volatile List<Item> refreshed;

        @Override
        public boolean isDestroy() {
            return false;
        }

        @Override
        public void onLoaded(List<Item> data) {
            loaded = data;
        }

        @Override
        public void onRefreshed(List<Item> data) {
            refreshed = data;
        }
    }
}
