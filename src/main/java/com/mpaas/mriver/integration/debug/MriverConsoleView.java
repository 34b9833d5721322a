package com.mpaas.mriver.integration.debug;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.ConsoleView;

/**
 * The debug console shown over a mini program: a page of the console app (drawn by the engine).
 */
public class MriverConsoleView implements ConsoleView {
    private final Page mPage;

    public MriverConsoleView(Page page) {
        mPage = page;
    }

    @Override
    public Page getPage() {
        return mPage;
    }
}
