/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Shows an app's page fragments in one container view of its activity.
 */
package com.alibaba.ariver.app.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;

public class DefaultFragmentManager implements IFragmentManager {
    private final App app;
    private final int containerId;
    private final FragmentActivity activity;

    public DefaultFragmentManager(App app, int containerId, FragmentActivity activity) {
        this.app = app;
        this.containerId = containerId;
        this.activity = activity;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public FragmentManager getInnerManager() {
        return activity.getSupportFragmentManager();
    }
}
