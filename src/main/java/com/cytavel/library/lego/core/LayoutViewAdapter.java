package com.cytavel.library.lego.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.engine.LayoutConfig;
import com.cytavel.library.lego.engine.core.ICardAdapter;

/**
 * 一张卡片（或子卡片）在列表中的一段条目。viewType 按 (cardId, adapterId) 偏移，保证各段之间不冲突
 */
public abstract class LayoutViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int cardId;
    private final int adapterId;
    private final LayoutModel layoutModel;
    private final LayoutConfig.LayoutEngine layoutEngine;
    private final String cardKey;
    private String pageId;
    private ICardAdapter adapter;

    public LayoutViewAdapter(int cardId, int adapterId, LayoutModel layoutModel,
                             LayoutConfig.LayoutEngine layoutEngine, String cardKey) {
        this.cardId = cardId;
        this.adapterId = adapterId;
        this.layoutModel = layoutModel;
        this.layoutEngine = layoutEngine;
        this.cardKey = cardKey;
    }

    public int getCardId() { return cardId; }

    public int getAdapterId() { return adapterId; }

    public LayoutModel getLayoutModel() { return layoutModel; }

    public LayoutModel getLayoutEntity() { return layoutModel; }

    public LayoutModel getLayoutStyle() { return layoutModel; }

    public LayoutConfig.LayoutEngine getLayoutEngine() { return layoutEngine; }

    /** 卡片 key */
    public String getModuleId() { return cardKey; }

    /** 卡片 id（添加顺序） */
    public int getModuleIndex() { return cardId; }

    public String getPageId() { return pageId; }

    public void setPageId(String pageId) { this.pageId = pageId; }

    /** 引擎侧包装此段的适配器 */
    public ICardAdapter getAdapter() { return adapter; }

    public void setAdapter(ICardAdapter adapter) {
        this.adapter = adapter;
        layoutModel.setCardAdapter(adapter);
    }

    /** 每个 (cardId, adapterId) 占 100 个 viewType */
    public int getViewTypeOffset() {
        return (cardId * 10 + adapterId) * 100;
    }

    public Boolean isValidExpose(View itemView, int[] itemLocInWindow, View recyclerView, int[] rvLocInWindow,
                                 int startOffset, int endOffset) {
        return null;
    }

    public void onExpose(int position) {
    }

    public void onValidExpose(int position) {
    }

    public void onHolderAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    public void onHolderDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    public void onHolderRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        onHolderRecycled(holder);
    }
}
