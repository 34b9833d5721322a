/*
 * Holds popup tasks until the advert load finishes. addQueue appends non-null runnables to a
 * static deque shared by all instances. afterLoadAdvert sets the static flag and runs the queued
 * tasks in insertion order on the calling thread.
 */
package com.cytavel.userbundle.remote;

import com.cytavel.user.service.IUserLoadAdvertService;
import com.sankuai.waimai.router.annotation.RouterService;

import java.util.concurrent.ConcurrentLinkedDeque;

import org.jetbrains.annotations.Nullable;

@RouterService(interfaces = IUserLoadAdvertService.class, key = "LoadAdvertServiceImplKey")
public class LoadAdvertServiceImpl implements IUserLoadAdvertService {

    static boolean hasLoadAdvert;

    public static boolean isHasLoadAdvert() {
        return hasLoadAdvert;
    }

    //流程弹窗列表
    private static ConcurrentLinkedDeque<Runnable> flowPopQueue = new ConcurrentLinkedDeque<>();

    public void addQueue(@Nullable Runnable runnable) {
        if (runnable != null) {
            flowPopQueue.add(runnable);
        }
    }

    @Override
    public void afterLoadAdvert() {
        hasLoadAdvert = true;
        // The size is checked on each pass, so tasks queued by a running task also run here. Tasks
        // added after the drain wait for the next afterLoadAdvert call.
        while (flowPopQueue.size() > 0) {
            Runnable runnable = flowPopQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
