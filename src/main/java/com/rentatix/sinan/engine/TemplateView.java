/*
 * Contract for a prepared template: its own view and a way to show it.
 */
package com.rentatix.sinan.engine;

import android.view.View;

public interface TemplateView {

    /**
     * 模板自身的视图
     */
    View getView();

    /**
     * 展示自己的模板
     */
    void show();
}
