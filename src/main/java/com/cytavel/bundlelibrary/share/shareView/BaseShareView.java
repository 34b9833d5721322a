/*
 * Abstract LinearLayout that inflates a share panel and fills its item container with one
 * clickable icon for each share type. Subclasses do their setup in onViewInflated and may override
 * getLayoutId, whose layout must contain share_item_container and view_dialog_cancel, and
 * onShareItemClicked. Icons are looked up in drawableResMap by share type, so setItemIcon must
 * come before setShareType or addAllShareItems. A click calls the subclass hook, then the first
 * handler whose canHandle accepts the type, then the share listener.
 */
package com.cytavel.bundlelibrary.share.shareView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.com.zrent.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareView extends LinearLayout {

    public ViewGroup itemContainer;
    /**
     * A share type with no entry gets 0 from SparseIntArray.get, so its icon has no image.
     */
    public SparseIntArray drawableResMap;
    /**
     * The list order sets the order of the icons in the container.
     */
    public List<Integer> shareTypes;
    private List<IShareItemHandler> itemHandlers;

    public OnCloseClickListener closeClickListener;
    public OnShareClickListener shareClickListener;
    public int sourceType;


    public interface OnShareClickListener {
        void onShareClick(int shareType, int sourceType);
    }

    public interface OnCloseClickListener {
        void onCancel();
    }

    public void setOnShareClickListener(OnShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    /**
     * A null or empty list is ignored and the current items stay; otherwise the list is replaced
     * and every icon is rebuilt.
     */
    public void setShareType(List<Integer> shareTypes) {
        if (shareTypes == null || shareTypes.size() == 0) {
            return;
        }
        this.shareTypes.clear();
        this.shareTypes.addAll(shareTypes);

        itemContainer.removeAllViews();
        addAllShareItems();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public BaseShareView(Context context) {
        this(context, null);
    }

    public BaseShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Runs inside the constructor, before subclass field initializers have run, so onViewInflated
     * sees those subclass fields still unset; the lists here are created before that hook is
     * called.
     */
    public final void initViews() {

        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

        drawableResMap = new SparseIntArray();
        shareTypes = new ArrayList<>();
        itemHandlers = new ArrayList<>();

        itemContainer = (ViewGroup) findViewById(R.id.share_item_container);
        findViewById(R.id.view_dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onCancel();
                }
            }
        });

        onViewInflated();
    }



    public void setItemIcon(int shareType, @DrawableRes int drawableRes) {
        drawableResMap.put(shareType, drawableRes);
    }

    /**
     * 添加自定义Item处理器
     */
    public void addItemHandler(IShareItemHandler handler) {
        itemHandlers.add(handler);
    }

    public void addShareItem(final int shareType, int drawableRes) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(drawableRes);

        // Weight 1 makes every icon take an equal share of the container's free space when the
        // container is a LinearLayout.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        imageView.setLayoutParams(layoutParams);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareItemClicked(shareType);
                // Handlers are tried in the order they were added and only the first match runs;
                // the share listener below is called whether or not any handler matched.
                for (IShareItemHandler itemHandler: itemHandlers) {
                    if (itemHandler.canHandle(shareType)) {
                        itemHandler.handleShare(shareType);
                        break;
                    }
                }

                if (shareClickListener != null) {
                    shareClickListener.onShareClick(shareType, sourceType);
                }
            }
        });

        itemContainer.addView(imageView);
    }

    public void onShareItemClicked(int shareType) {
    }

    public abstract void onViewInflated();

    public int getLayoutId() {
        return com.cytavel.hellobikeatlas.R.layout.view_base_share;
    }

    /**
     * 添加所有分享item
     */
    public final void addAllShareItems() {
        // Appends without clearing, so calling this directly after items exist duplicates them;
        // setShareType clears the container first.
        for (int i = 0; i < shareTypes.size(); i++) {
            Integer shareType = shareTypes.get(i);
            int drawableRes = drawableResMap.get(shareType);
            addShareItem(shareType, drawableRes);
        }
    }
}
