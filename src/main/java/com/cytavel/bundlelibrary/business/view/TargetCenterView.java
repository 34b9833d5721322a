/*
 * A compound LinearLayout that inflates its own layout and shows a refresh image, a line image and
 * a top info panel holding a message text and a navigation text. Taps on those two texts are
 * passed to two separate OnNaviClickListener callbacks. startAnim swaps in a loading image and
 * rotates it, and closeAnim stops the rotation. It then hides the top block, plays a frame
 * animation on the line image and, 300 ms later through mHandler, restores static images and shows
 * the top block again. startAnimForTime chains the two calls with a delay on the same handler.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.DeviceUtil;

public class TargetCenterView extends LinearLayout {
    ImageView refreshImgView;
    ImageView lineImgView;
    LinearLayout topLltView;
    TextView naviTxtView;
    TextView msgTxtView;
    private OnNaviClickListener clickListener;
    private AnimationDrawable ad;
    private int count;
    private OnNaviClickListener messageListener;
    LinearLayout infoLltView;
    View splitView;
    FrameLayout flTopInfo;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the
     * delayed runnables below run on that thread.
     */
    private Handler mHandler = new Handler();

    //region 共用初始化方法

    private void init(Context context, AttributeSet attrs) {
        // The two-argument inflate attaches the inflated tree to this view, so every findViewById
        // below searches children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_center_targetsite, this);
        refreshImgView = (ImageView) findViewById(R.id.target_refresh_img);
        lineImgView = (ImageView) findViewById(R.id.view_bottom_img);
        topLltView = (LinearLayout) findViewById(R.id.view_top_llt);

        infoLltView = (LinearLayout) findViewById(R.id.target_top_info);
        msgTxtView = (TextView) findViewById(R.id.target_top_msg);
        naviTxtView = (TextView) findViewById(R.id.target_top_navi);
        splitView = findViewById(R.id.target_info_split);
        flTopInfo = (FrameLayout) findViewById(R.id.fl_top_info);

        naviTxtView.setOnClickListener(v -> onTargetNaviClick());
        msgTxtView.setOnClickListener(v -> onMessageClick());

        // attrs is null only from the single-argument constructor, and then the layout's own
        // visibility is kept. Styleable index 0 is read as a boolean defaulting to true, so the
        // navigation text and its split stay visible unless the attribute is false.
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.TargetCenterView);
        if (a != null) {
            boolean isVisible = a.getBoolean(0, true);
            setTargetNaviVisible(isVisible);
            a.recycle();
        }
    }

    /**
     * getCompoundDrawables gives the left, top, right and bottom slots, and this returns true only
     * when every slot is null.
     */
    private boolean checkMsgTextViewDrawablesIsEmpty() {
        Drawable[] drawables = msgTxtView.getCompoundDrawables();
        if (null == drawables || drawables.length == 0) {
            return true;
        }
        for (Drawable drawable : drawables) {
            if (null != drawable) {
                return false;
            }
        }
        return true;
    }

    private void initCloseAnim() {
        topLltView.setVisibility(View.GONE);
        lineImgView.setImageResource(R.drawable.anim_target);
        // The previous AnimationDrawable is stopped before its reference is replaced, so it does
        // not keep running after being swapped out.
        if (null != ad && ad.isRunning()) {
            ad.stop();
        }
        // The cast assumes anim_target is a frame-animation drawable. Any other drawable type
        // would throw ClassCastException here.
        ad = (AnimationDrawable) lineImgView.getDrawable();
        if (null != ad) {
            ad.start();
        }
        // After 300 ms the frame animation is replaced by static images and the top block hidden
        // above becomes visible again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshImgView.setImageResource(R.drawable.shuaxin_yuanxin);
                lineImgView.setImageResource(R.drawable.shuaxin_line);
                topLltView.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    private void startInit() {
        Animation refreshAnim = AnimationUtils.loadAnimation(getContext(), R.anim.image_rotate_15s);
        // A linear interpolator keeps the rotation speed constant instead of easing in and out.
        refreshAnim.setInterpolator(new LinearInterpolator());
        refreshImgView.startAnimation(refreshAnim);
    }
    //endregion

    //region out方法

    public void destroy(){
        refreshImgView.clearAnimation();
    }

    public void initTopInfoView(View topInfo) {
        flTopInfo.addView(topInfo);
    }

    /**
     * The method returns true if any of three checks holds. For example, a GONE panel, empty text
     * and no drawables give false, while the same state with only a left icon set gives true.
     */
    public boolean isShowedMessage(){
        return infoLltView.getVisibility() == View.VISIBLE
                || !TextUtils.isEmpty(msgTxtView.getText())
                || !checkMsgTextViewDrawablesIsEmpty();
    }

    /**
     * Message taps use the same listener interface as navigation taps but a separate field, and a
     * null listener makes the tap a no-op.
     */
    public void onMessageClick() {
        if (messageListener != null) {
            messageListener.onNaviClick();
        }
    }

    public void onTargetNaviClick() {
        if (clickListener != null) {
            clickListener.onNaviClick();
        }
    }

    public void removeTopInfoView() {
        flTopInfo.removeAllViews();
    }

    public void setNearBikeCount(int count) {
        this.count = count;
    }

    public void setOnMessageListener(OnNaviClickListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setOnNaviClickListener(OnNaviClickListener naviClickListener) {
        this.clickListener = naviClickListener;
    }

    public void setTargetInfoVisible(boolean show) {
        infoLltView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTargetMessage(String word) {
        msgTxtView.setText(word);
    }

    /**
     * The panel is hidden only when both the text is empty and leftDrawable is 0. ("", 0) hides it
     * and clears text and icons, and ("", some icon) shows it with the icon alone. The hide branch
     * leaves msgTxtView's own visibility unchanged.
     */
    public void setTargetMsgAndLeftDrawable(CharSequence message, @DrawableRes int leftDrawable) {
        if (TextUtils.isEmpty(message) && leftDrawable == 0) {
            infoLltView.setVisibility(GONE);
        } else {
            infoLltView.setVisibility(VISIBLE);
            msgTxtView.setVisibility(View.VISIBLE);
        }

        msgTxtView.setText(message);
        if (leftDrawable == 0) {
            msgTxtView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(msgTxtView.getContext(), leftDrawable);
            msgTxtView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // Five dip are converted to pixels for the gap between icon and text.
            msgTxtView.setCompoundDrawablePadding(DeviceUtil.dip2px(msgTxtView.getContext(), 5));
        }
    }

    public void setTargetMsgVisible(boolean visible) {
        msgTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTargetNaviVisible(boolean visible) {
        naviTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The split view follows the navigation text so no divider remains beside a hidden button.
        splitView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The rotation is cleared first so the closing sequence starts from a still image.
     */
    public void closeAnim() {
        refreshImgView.clearAnimation();
        initCloseAnim();
    }

    public void startAnim() {
        refreshImgView.setImageResource(R.drawable.shuaxin_loading);
        Animation refreshAnim = AnimationUtils.loadAnimation(getContext(), R.anim.image_rotate);
        if (refreshAnim != null) {
            refreshAnim.setInterpolator(new LinearInterpolator());
        }
        // A failure to start the animation is logged instead of being thrown to the caller.
        try {
            refreshImgView.startAnimation(refreshAnim);
        } catch (Exception e) {
            Logger.error("TargetCenterView",e);
        }
    }

    /**
     * time is in milliseconds for postDelayed. With 2000, closeAnim runs 2 s later and the top
     * block reappears 300 ms after that.
     */
    public void startAnimForTime(long time){
        startAnim();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAnim();
            }
        },time);
    }

    //endregion

    //region 构造方法

    public TargetCenterView(Context context) {
        super(context);
        init(context, null);
    }

    public TargetCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TargetCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //endregion

    //region 回调接口

    public interface OnNaviClickListener {
        void onNaviClick();
    }

    //endregion
}
