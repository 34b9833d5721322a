/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.integration.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

/** The host's part of an app start: the screen that shows it, its fragment and its prepare controller. */
public interface RVClientStarter {
    Class<? extends Activity> startClient(Context context, RVAppRecord appRecord, Intent intent);

    Fragment createFragment(Context context, RVAppRecord appRecord, Bundle sceneParams);

    PrepareController createPrepareController(PrepareContext context, PrepareCallback callback);
}
