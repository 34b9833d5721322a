package com.cytavel.library.lego.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cytavel.library.lego.engine.core.ICardAdapter;

/**
 * 卡片的布局描述：布局方式、列数、间距、边距与条目高度
 */
public class LayoutModel {
    private final LayoutType layoutType;
    private int spanCount;
    private int hGap;
    private int vGap;
    private int offset;
    private float[] weights;
    private float aspectRatio;
    private int dividerHeight;
    private Object image;
    private Float marginLeft;
    private Float marginRight;
    private boolean fullSpan;
    private int itemHeight;
    private ICardAdapter cardAdapter;

    public LayoutModel(LayoutType layoutType) {
        this.layoutType = layoutType;
        this.fullSpan = layoutType != LayoutType.STAGGER;
    }

    public static LayoutModel create(LayoutType layoutType) {
        return new LayoutModel(layoutType);
    }

    public LayoutType getLayoutType() { return layoutType; }

    public int getSpanCount() { return spanCount; }

    public void setSpanCount(int spanCount) { this.spanCount = spanCount; }

    public int getHGap() { return hGap; }

    public void setHGap(int hGap) { this.hGap = hGap; }

    public int getVGap() { return vGap; }

    public void setVGap(int vGap) { this.vGap = vGap; }

    public int getOffset() { return offset; }

    public void setOffset(int offset) { this.offset = offset; }

    public float[] getWeights() { return weights; }

    public void setWeights(float[] weights) { this.weights = weights; }

    public float getAspectRatio() { return aspectRatio; }

    public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }

    public int getDividerHeight() { return dividerHeight; }

    public void setDividerHeight(int dividerHeight) { this.dividerHeight = dividerHeight; }

    public Object getImage() { return image; }

    public void setImage(Object image) { this.image = image; }

    public Float getMarginLeft() { return marginLeft; }

    public void setMarginLeft(Float marginLeft) { this.marginLeft = marginLeft; }

    public Float getMarginRight() { return marginRight; }

    public void setMarginRight(Float marginRight) { this.marginRight = marginRight; }

    /** 瀑布流中是否占满整行 */
    public boolean isFullSpan() { return fullSpan; }

    public void setFullSpan(boolean fullSpan) { this.fullSpan = fullSpan; }

    /** 条目高度，<= 0 时自适应 */
    public int getItemHeight() { return itemHeight; }

    public void setItemHeight(int itemHeight) { this.itemHeight = itemHeight; }

    public void setCardAdapter(ICardAdapter cardAdapter) { this.cardAdapter = cardAdapter; }

    /**
     * 应用条目高度：由引擎侧适配器设置时交给它，否则按列表的布局参数设置（瀑布流按 fullSpan 占行）
     */
    public void applyItemHeight(View itemView, int height, int position) {
        if (cardAdapter != null) {
            cardAdapter.applyLayoutParams(itemView, height, position);
            return;
        }
        ViewGroup.LayoutParams origin = itemView.getLayoutParams();
        if (origin instanceof StaggeredGridLayoutManager.LayoutParams || layoutType == LayoutType.STAGGER) {
            StaggeredGridLayoutManager.LayoutParams lp =
                new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.setFullSpan(fullSpan);
            itemView.setLayoutParams(lp);
        } else {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
