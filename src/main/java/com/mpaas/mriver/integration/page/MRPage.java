package com.mpaas.mriver.integration.page;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.mpaas.mriver.integration.app.PageBackInterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page of an app that the page's views can ask to keep the back action (see PageBackInterceptor).
 */
public class MRPage extends PageNode {
    private final List<PageBackInterceptor.Interceptor> mInterceptorList = new CopyOnWriteArrayList<>();

    public MRPage(AppNode app, Bundle startParams) {
        super(app, startParams);
    }

    public List<PageBackInterceptor.Interceptor> getInterceptorList() {
        return mInterceptorList;
    }
}
