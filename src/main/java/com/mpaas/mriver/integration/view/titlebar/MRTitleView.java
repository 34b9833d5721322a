package com.mpaas.mriver.integration.view.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.title.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.title.ITitleView;

/**
 * The title bar's view: a status bar strip over a row of back and home buttons, the title (text
 * or image) with its loading spinner, the option menu and the capsule, and a divider below.
 */
public class MRTitleView implements ITitleView {
    private final LinearLayout mContentView;
    private final View mStatusBar;
    private final LinearLayout mBar;
    private final TextView mBackButton;
    private final TextView mHomeButton;
    private final TextView mTitle;
    private final ImageView mTitleImage;
    private final ProgressBar mLoading;
    private final FrameLayout mOptionMenuContainer;
    private final ImageView mOptionMenu;
    private final FrameLayout mCapsuleContainer;
    private final View mDivider;
    private final ColorDrawable mBackground = new ColorDrawable(Color.WHITE);
    private ITitleEventDispatcher mDispatcher;
    private Page mPage;

    public MRTitleView(Context context) {
        mContentView = new LinearLayout(context);
        mContentView.setId(cn.com.zrent.app.R.id.mriver_title_bar);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackground(mBackground);
        mStatusBar = new View(context);
        mContentView.addView(mStatusBar, ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(context));

        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimensionUtil.dip2px(context, 8);
        mBar.setPadding(padding, 0, padding, 0);
        mContentView.addView(mBar, ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(context, 48));

        mBackButton = button(context, cn.com.zrent.app.R.id.mriver_title_back, cn.com.zrent.app.R.string.mriver_title_back);
        mHomeButton = button(context, cn.com.zrent.app.R.id.mriver_title_home, cn.com.zrent.app.R.string.mriver_title_home);
        mHomeButton.setVisibility(View.GONE);
        mTitle = new TextView(context);
        mTitle.setId(cn.com.zrent.app.R.id.mriver_title_text);
        mTitle.setTextSize(17);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setPadding(padding, 0, padding, 0);
        mBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTitleImage = new ImageView(context);
        mTitleImage.setVisibility(View.GONE);
        mBar.addView(mTitleImage, new LinearLayout.LayoutParams(0, DimensionUtil.dip2px(context, 32), 1));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(View.GONE);
        mBar.addView(mLoading, DimensionUtil.dip2px(context, 20), DimensionUtil.dip2px(context, 20));
        mOptionMenuContainer = new FrameLayout(context);
        mOptionMenu = new ImageView(context);
        mOptionMenuContainer.addView(mOptionMenu, DimensionUtil.dip2px(context, 24), DimensionUtil.dip2px(context, 24));
        mOptionMenuContainer.setVisibility(View.GONE);
        mBar.addView(mOptionMenuContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCapsuleContainer = new FrameLayout(context);
        mBar.addView(mCapsuleContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mDivider = new View(context);
        mDivider.setBackgroundColor(0x1F000000);
        mContentView.addView(mDivider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDispatcher != null) {
                    mDispatcher.onBackClick();
                }
            }
        });
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDispatcher != null) {
                    mDispatcher.onHomeClick();
                }
            }
        });
        View.OnClickListener titleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDispatcher != null) {
                    mDispatcher.onTitleClick();
                }
            }
        };
        mTitle.setOnClickListener(titleClick);
        mTitleImage.setOnClickListener(titleClick);
        mOptionMenuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDispatcher != null) {
                    mDispatcher.onOptionMenuClick();
                }
            }
        });
    }

    private TextView button(Context context, int id, int text) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setTextSize(15);
        int padding = DimensionUtil.dip2px(context, 6);
        button.setPadding(padding, padding, padding, padding);
        mBar.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return button;
    }

    @Override
    public void setPage(Page page) {
        mPage = page;
    }

    @Override
    public void setTitleEventDispatcher(ITitleEventDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        mTitleImage.setVisibility(View.GONE);
    }

    @Override
    public void setTitleImage(Bitmap image, String contentDesc) {
        mTitleImage.setImageBitmap(image);
        mTitleImage.setContentDescription(contentDesc);
        mTitleImage.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
    }

    @Override
    public void setOptionMenu(Bitmap icon) {
        mOptionMenu.setImageBitmap(icon);
    }

    @Override
    public void showOptionMenu(boolean show) {
        mOptionMenuContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getOptionMenuContainer() {
        return mOptionMenuContainer;
    }

    @Override
    public void addCapsuleButtonGroup(View view) {
        mCapsuleContainer.removeAllViews();
        mCapsuleContainer.addView(view);
    }

    @Override
    public void showBackButton(boolean show) {
        mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHomeButton(boolean show) {
        mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowHomeButton() {
        return mHomeButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showTitleLoading(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getDivider() {
        return mDivider;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setBackgroundColor(int color) {
        int alpha = mBackground.getAlpha();
        mBackground.setColor(color);
        mBackground.setAlpha(alpha);
    }

    @Override
    public void setStatusBarColor(int color) {
        mStatusBar.setBackgroundColor(color);
    }

    @Override
    public void setAlpha(int alpha, boolean withTitle) {
        mBackground.setAlpha(alpha);
        mDivider.setAlpha(alpha / 255f);
        mTitle.setAlpha(withTitle ? alpha / 255f : 1f);
    }

    @Override
    public void setTitlePenetrate(boolean penetrate) {
        mContentView.setClickable(!penetrate);
    }

    /** LIGHT: white text and buttons, DARK: black ones. */
    @Override
    public void applyTheme(TitleBarTheme theme) {
        int color = theme == TitleBarTheme.LIGHT ? Color.WHITE : Color.BLACK;
        mTitle.setTextColor(color);
        mBackButton.setTextColor(color);
        mHomeButton.setTextColor(color);
    }

    @Override
    public void onRelease() {
        mCapsuleContainer.removeAllViews();
        mDispatcher = null;
        mPage = null;
    }
}
