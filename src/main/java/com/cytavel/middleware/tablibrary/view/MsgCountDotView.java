/*
 * Badge text view for a tab that draws as a number in a rounded red pill, a plain dot, or a bubble
 * image, chosen by the show style. Any text change, and the first global layout, run
 * updateLayoutParams, which makes the view visible and then lets the style method size, place or
 * hide it. Callers set text through setMsgCount or setBubbleContent, and change the look through
 * the color and style setters, which rebuild the background drawable. The view expects a
 * RelativeLayout parent holding an icon with id iv_tab_icon for the dot and bubble placements.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.com.zrent.app.R;

/**
 * 消息数量小红点
 * 1.消息数量 <=9 和 消息数量 >9 ,需要改变小红点的形状
 * 2.如果消息数量大约某一特定数量时, 需要显示为 99+ / 999+...
 *
 */
public class MsgCountDotView extends AppCompatTextView {

    /**
     * mStyle为0时候，显示数字提示
     */
    public static final int STYLE_NUMBER = 0;

    /**
     * mStyle为1时候只展示小红点
     */
    public static final int STYLE_DOT = 1;

    /**
     * mStyle为2时候展示气泡
     */
    public static final int STYLE_BUBBLE = 2;

    /**
     * Selects the branch in updateLayoutParams; a value other than the three styles only makes the
     * view visible and changes nothing else.
     */
    private int mStyle = STYLE_NUMBER;
    /**
     * 默认limitNum = 99
     */
    private int limitNum = 99;

    private int msgCountColor = Color.RED;
    /**
     * 描边颜色
     */
    private int mStrokeColor = Color.WHITE;

    private String bubbleContent;

    public MsgCountDotView(Context context) {
        this(context, null);
    }

    public MsgCountDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The starting background is a rounded rectangle with a 7dp corner radius and a 1dp stroke in
     * mStrokeColor over msgCountColor, with white 9dp text centered.
     */
    public MsgCountDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dip2px(7));
        drawable.setColor(msgCountColor);
        drawable.setStroke(dip2px(1), mStrokeColor);
        setBackgroundDrawable(drawable);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        setTextColor(Color.WHITE);
        // Runs once after the first layout pass and removes itself, so text set before attachment,
        // for example from XML, gets styled with the parent's params in place.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateLayoutParams(getText().toString());
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                getLayoutParams();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change restyles the badge; since the style methods change only params
                // and background, never the text, this does not loop.
                updateLayoutParams(s.toString());
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 将dp单位的尺寸转换为px
     *
     * @param dpValue dp单位的尺寸
     * @return pix单位的尺寸
     */
    private int dip2px(float dpValue) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel; at density 2.75,
        // 7dp gives 19.25 + 0.5 = 19.75, which becomes 19.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setLimitCount(int limitNum) {
        this.limitNum = limitNum;
    }

    /**
     * Negative counts hide the view and leave the text unchanged. A limit of zero or less shows
     * the raw count; otherwise counts above the limit become the limit plus "+". Example: limit 99
     * and count 150 give "99+", whose three characters pick the widest pill in showNumber.
     */
    public void setMsgCount(int msgCount) {
        if (msgCount < 0) {
            setVisibility(GONE);
            return;
        }
        if (limitNum <= 0) {
            setText(String.valueOf(msgCount));
        } else {
            setText(msgCount > limitNum ? limitNum + "+" : String.valueOf(msgCount));
        }
    }

    /**
     * 设置消息数量的背景色
     *
     * @param msgCountColor
     */
    public void setMsgCountColor(int msgCountColor) {
        this.msgCountColor = msgCountColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(msgCountColor);
        drawable.setCornerRadius(dip2px(7));
        drawable.setStroke(dip2px(1), mStrokeColor);
        setBackgroundDrawable(drawable);
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.mStrokeColor = color;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(msgCountColor);
        drawable.setCornerRadius(dip2px(7));
        drawable.setStroke(dip2px(1), color);
        setBackgroundDrawable(drawable);
        invalidate();
    }

    /**
     * The stroke color is used only for this drawable and is not stored in mStrokeColor, so the
     * next rebuild by showNumber or showDot draws the stroke in mStrokeColor again.
     */
    public void setMsgCountColor(int msgCountColor, int strokeColor) {
        this.msgCountColor = msgCountColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(msgCountColor);
        drawable.setCornerRadius(dip2px(7));
        drawable.setStroke(dip2px(1), strokeColor);
        setBackgroundDrawable(drawable);
        invalidate();
    }

    public void setShowStyle(int mStyle){
        this.mStyle = mStyle;
        // Re-applies the current text at once so the new style shows without waiting for a text
        // change.
        updateLayoutParams(getText().toString());
    }

    public void setBubbleContent(String content){
        try {
            // The field is assigned before setText because the text watcher calls showBubble,
            // which reads bubbleContent rather than the text.
            this.bubbleContent = content;
            this.setText(bubbleContent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据TextView中数量数字的变化改变它的样式，最核心的代码
     *
     * @param memberData
     */
    private void updateLayoutParams(String memberData) {
        // Visibility is reset first, so a badge hidden by an earlier zero or negative value
        // reappears before the style method decides whether to hide it again.
        setVisibility(View.VISIBLE);
        switch (mStyle){
            case STYLE_NUMBER:
                showNumber(memberData);
                break;
            case STYLE_DOT:
                showDot(memberData);
                break;
            case STYLE_BUBBLE:
                showBubble();
                break;
            default:
                break;
        }
    }

    private void showBubble() {
        // Hides for "" or "0" only; null content still shows the bubble background.
        if (bubbleContent != null && (bubbleContent.equals("") || bubbleContent.equals("0"))) {
            setVisibility(View.GONE);
        } else {
            this.setBackgroundResource(R.mipmap.middleware_tab_bubble_bg);
            this.setTextColor(Color.WHITE);
            // The cast requires a RelativeLayout parent; when no params exist yet, new ones are
            // made with wrap-content width and zero height, both then set to wrap-content.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            if (null == params) params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 0);
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Content longer than two characters is pinned to the parent's right edge with a 4dp
            // end margin; shorter content sits 20dp in from the left edge of the tab icon, and
            // both cases align with the icon's top.
            if(bubbleContent != null && bubbleContent.length()>2){
                params.removeRule(RelativeLayout.ALIGN_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMarginStart(dip2px(0));
                params.setMarginEnd(dip2px(4));
            }else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_tab_icon);
                params.setMarginStart(dip2px(20));
                params.setMarginEnd(dip2px(0));
            }
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_tab_icon);
            setLayoutParams(params);
        }
    }

    /**
     * The text stays set but turns transparent, so only a 10dp round dot shows, 18dp in from the
     * icon's left edge; the text "0" hides it.
     */
    private void showDot(String memberData) {
        if ("0".equals(memberData)) {
            setVisibility(View.GONE);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dip2px(7));
            drawable.setColor(msgCountColor);
            drawable.setStroke(dip2px(1), mStrokeColor);
            setBackgroundDrawable(drawable);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            setTextColor(Color.TRANSPARENT);
            if (null == lp) {
                lp = new RelativeLayout.LayoutParams(0, 0);
            }
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_tab_icon);
            lp.setMarginStart(dip2px(18));
            lp.setMarginEnd(dip2px(0));
            lp.width = dip2px(10);
            lp.height = dip2px(10);
            setLayoutParams(lp);
            invalidate();
        }
    }

    private void showNumber(String memberData) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        setTextColor(Color.WHITE);
        // Rebuilding the background here restores the pill drawable, which showBubble may have
        // replaced with the bubble image.
        setMsgCountColor(msgCountColor);
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }
        // Sizes follow the text length. At density 2: one character gives 28 by 28 px; two give 24
        // + 3 = 27 wide by 24 high; three or more, or null text, give 26 + 4 = 30 wide by 26 high.
        // For "0" or empty text the view is hidden and the params are applied unchanged.
        if (memberData != null && (memberData.equals("0") || memberData.length() == 0)) {
            setVisibility(View.GONE);
        } else if (memberData != null && memberData.length() == 1) {
            lp.width = dip2px(14);
            lp.height = dip2px(14);
        } else if (memberData != null && memberData.length() == 2) {
            lp.width = dip2px(12) + dip2px(1.5f);
            lp.height = dip2px(12);
        } else {
            lp.width = dip2px(13) + dip2px(2);
            lp.height = dip2px(13);
        }
        setLayoutParams(lp);
    }

    /**
     * 将文本解析为数字，空串或 "0" 时返回 0
     *
     * @param text
     * @return
     */
    private int parseTextToNumber(String text) {
        // Null, empty and "0" give 0; any other text goes to Integer.parseInt, which throws
        // NumberFormatException for text such as "99+".
        if (text == null || text.equals("") || text.equals("0")) {
            return 0;
        }
        return (Integer.parseInt(text));
    }


}
