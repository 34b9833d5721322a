package com.mpaas.mriver.integration.page;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.proxy.RVPageFactory;

public class MRPageFactory implements RVPageFactory {
    @Override
    public PageNode createPage(AppNode app, Bundle startParams) {
        return new MRPage(app, startParams);
    }
}
