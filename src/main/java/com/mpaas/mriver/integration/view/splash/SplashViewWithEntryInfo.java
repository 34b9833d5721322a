package com.mpaas.mriver.integration.view.splash;

import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.content.ResourceUtils;

/**
 * The app's start screen, showing its entry info (name and icon of its app info) until the first
 * page is ready.
 */
public class SplashViewWithEntryInfo implements SplashView {
    private final FragmentManager mFragmentManager;
    private final App mApp;
    private final EntryInfo mEntryInfo;
    private boolean mExited;

    public SplashViewWithEntryInfo(FragmentManager fragmentManager, App app, AppModel appModel) {
        mFragmentManager = fragmentManager;
        mApp = app;
        mEntryInfo = ResourceUtils.getEntryInfo(appModel);
    }

    public EntryInfo getEntryInfo() {
        return mEntryInfo;
    }

    public boolean isExited() {
        return mExited;
    }

    @Override
    public void exit(Runnable onExit) {
        mExited = true;
        if (onExit != null) {
            onExit.run();
        }
    }
}
