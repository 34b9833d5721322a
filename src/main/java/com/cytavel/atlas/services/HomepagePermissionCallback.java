/*
 * Router-registered handler for home page permission events. Only the all-permissions-allowed
 * event does any work: it submits a UMTask built from the given context to the shared IO executor,
 * so the task runs off the calling thread. Every other callback has an empty body, so those events
 * are accepted and ignored.
 */
package com.cytavel.atlas.services;

import android.content.Context;

import app.cytavel.executor.DispatcherExecutor;

import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.NotNull;

@RouterService(interfaces = {IHomepagePermissionService.class})
public class HomepagePermissionCallback implements IHomepagePermissionService {

    // Returns as soon as the task is queued; the task itself runs later on an IO thread.
    public void onAllHomePermissionAllowed(@NotNull final Context context) {
        initUmeng(context);
    }

    // A new UMTask is created for each call, so repeated all-allowed events queue repeated tasks.
    private void initUmeng(@NotNull Context context) {
        runOnIOThread(new UMTask(context));
    }

    private void runOnIOThread(Runnable r) {
        DispatcherExecutor.getIOExecutor().submit(r);
    }

    public void onPhoneStatePermissionAllowed(@NotNull Context context) {

    }

    @Override
    public void onPhoneStatePermissionDenied(@NotNull Context context) {

    }

    @Override
    public void onLocationPermissionAllowed(@NotNull Context context) {

    }

    @Override
    public void onLocationPermissionDenied(@NotNull Context context) {

    }

    public void onExternalStoragePermissionAllowed(@NotNull Context context) {

    }

    public void onExternalStoragePermissionDenied(@NotNull Context context) {

    }

    public void onUserDenied(@NotNull Context context) {

    }

}
