package com.rentatix.sinan.engine;

public interface TemplateView {

    /**
     * 展示自己的模板
     */
    void show();
}
