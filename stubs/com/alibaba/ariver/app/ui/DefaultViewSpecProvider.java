/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.ui;

import android.app.Activity;

import com.alibaba.ariver.app.api.ui.ViewSpecProvider;

public class DefaultViewSpecProvider implements ViewSpecProvider {
    private final Activity activity;

    public DefaultViewSpecProvider(Activity activity) {
        this.activity = activity;
    }
}
