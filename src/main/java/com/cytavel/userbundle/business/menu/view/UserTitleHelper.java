/*
 * Fades a title TextView in once the user has scrolled past a reference view, and fades it out
 * again on scrolling back. init waits for the first global layout to measure the reference view's
 * height, and only then attaches a scroll listener to a RecyclerView or a NestedScrollView. Each
 * scroll event passes a vertical offset to handleTitleAnim, which compares it to the height. A
 * state field makes each fade and listener callback fire only when the visibility actually flips.
 */
package com.cytavel.userbundle.business.menu.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.publicbundle.utils.EmptyUtils;

/**
 * title滑动显示
 */
public class UserTitleHelper {

    private View mReferView;
    private View mSrcollView;
    private TextView mTitleTv;
    /**
     * Height of the reference view, taken once at layout time; scroll offsets at or below it count
     * as hidden.
     */
    private int mReferHeight;
    private String mTitleText;
    private OnTitleScrollListener mListener;

    private View bottomSplitView;
    //-1：默认；1：出现；2：消失
    private final int TITLE_DEFAULT_STATE = -1;
    private final int TITLE_SHOW_STATE = 1;
    private final int TITLE_HIDE_STATE = 2;
    private int state = TITLE_DEFAULT_STATE;
    /**
     * RecyclerView gives only per-event deltas, so they are summed here into an absolute offset.
     */
    private int overallYScroll;

    private ObjectAnimator showTtileAnima;
    private ObjectAnimator hideTtileAnima;

    public UserTitleHelper(TextView titleTv, View referView, View srcollView, View bottomSplitView){
        this.mReferView = referView;
        this.mTitleTv = titleTv;
        this.mSrcollView = srcollView;
        this.bottomSplitView = bottomSplitView;
    }

    public void init(){
        // Any missing view leaves the helper unwired, with no listeners added.
        if (mReferView == null) return;
        if (mTitleTv == null) return;
        if (mSrcollView == null) return;

        state = TITLE_DEFAULT_STATE;
        // Height is zero before layout, so measuring and attaching the scroll listener wait for
        // the first global layout, and the listener then removes itself so this runs once.
        mReferView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mReferHeight = mReferView.getHeight();
                addListenerToScrollView();
                mReferView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public UserTitleHelper setTitleText(String mTitleText) {
        this.mTitleText = mTitleText;
        return this;
    }

    public UserTitleHelper setTitleScrollListener(OnTitleScrollListener listener){
        this.mListener = listener;
        return this;
    }

    private void addListenerToScrollView(){
        if (mSrcollView instanceof RecyclerView){
            ((RecyclerView) mSrcollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    overallYScroll += dy;
                    handleTitleAnim(overallYScroll);
                }
            });
        }else if (mSrcollView instanceof NestedScrollView){
            ((NestedScrollView) mSrcollView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    handleTitleAnim(scrollY);
                }
            });
        }
    }

    private void handleTitleAnim(int scrollY){
        // Example with height 200: offset 150 hides, 200 hides too (the comparison is <=), 250
        // shows, and a further 300 changes nothing because the state is already show.
        if (scrollY <= mReferHeight){
            hideTitleAnima();
        }else {
            showTitleAnima();
        }
    }

    private void hideTitleAnima(){
        // True whenever the state is not already hide, so repeated scroll events do not restart
        // the fade or call the listener again.
        if (state == TITLE_DEFAULT_STATE || state != TITLE_HIDE_STATE){
            state = TITLE_HIDE_STATE;
            mTitleTv.clearAnimation();
            // Created on first use and reused on later fades.
            if (hideTtileAnima == null){
                hideTtileAnima = ObjectAnimator.ofFloat(mTitleTv,"alpha",1,0);
                hideTtileAnima.setDuration(300);
            }
            hideTtileAnima.start();
            if (bottomSplitView != null) bottomSplitView.setVisibility(View.GONE);
            if (mListener != null) mListener.onTitleHide();
        }
    }

    private void showTitleAnima(){
        if (state == TITLE_DEFAULT_STATE || state != TITLE_SHOW_STATE){
            // The title text is set only when one was supplied, so otherwise the view keeps its
            // current text.
            if (!EmptyUtils.isEmpty(mTitleText)){
                mTitleTv.setText(mTitleText);
            }
            state = TITLE_SHOW_STATE;
            mTitleTv.clearAnimation();
            if (showTtileAnima == null){
                showTtileAnima = ObjectAnimator.ofFloat(mTitleTv,"alpha",0,1);
                showTtileAnima.setDuration(300);
            }
            showTtileAnima.start();
            if (bottomSplitView != null) bottomSplitView.setVisibility(View.VISIBLE);
            if (mListener != null) mListener.onTitleShow();
        }
    }

    public interface OnTitleScrollListener {
        void onTitleHide();
        void onTitleShow();
    }
}
