package com.cytavel.library.lego.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.engine.support.IModulePerformance;

/**
 * 把模块数据绑定到列表条目
 */
public interface ILayoutBinder {
    int getItemCount();

    /** 条目的业务 viewType，范围 [0, 90] */
    default int getMultiViewType(int position) {
        return 0;
    }

    RecyclerView.ViewHolder onCreateViewHolder(int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);

    LayoutBinderExtra getLayoutExtra();

    IModulePerformance getPerf();

    boolean isAttached();

    void setAttachedState(boolean isAttached);

    void onViewAttachedToWindow(RecyclerView.ViewHolder holder);

    void onViewDetachedFromWindow(RecyclerView.ViewHolder holder);

    void onViewRecycled(RecyclerView.ViewHolder holder);

    Boolean isValidExpose(View itemView, int[] itemLocInWindow, View recyclerView, int[] rvLocInWindow,
                          int startOffset, int endOffset);

    void onValidExpose(int position);
}
