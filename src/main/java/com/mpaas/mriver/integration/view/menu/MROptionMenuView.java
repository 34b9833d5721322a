package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;

/**
 * The capsule at the right of a mini program's title bar: "more" opens the menu panel, "close"
 * leaves the mini program.
 */
public class MROptionMenuView implements IOptionMenuView {
    private final LinearLayout mCapsule;
    private final TextView mMoreButton;
    private final TextView mCloseButton;
    private final GradientDrawable mBackground = new GradientDrawable();
    private IOptionMenuEventHandler mEventHandler;
    private Page mPage;

    public MROptionMenuView(Context context) {
        mCapsule = new LinearLayout(context);
        mCapsule.setOrientation(LinearLayout.HORIZONTAL);
        mCapsule.setGravity(Gravity.CENTER_VERTICAL);
        mBackground.setCornerRadius(DimensionUtil.dip2px(context, 16));
        mBackground.setStroke(1, 0x33000000);
        mCapsule.setBackground(mBackground);
        int padding = DimensionUtil.dip2px(context, 10);
        mMoreButton = new TextView(context);
        mMoreButton.setId(cn.com.zrent.app.R.id.mriver_option_menu_more);
        mMoreButton.setText(cn.com.zrent.app.R.string.mriver_option_menu_more);
        mMoreButton.setPadding(padding, padding / 2, padding, padding / 2);
        mCloseButton = new TextView(context);
        mCloseButton.setId(cn.com.zrent.app.R.id.mriver_option_menu_close);
        mCloseButton.setText(cn.com.zrent.app.R.string.mriver_option_menu_close);
        mCloseButton.setPadding(padding, padding / 2, padding, padding / 2);
        mCapsule.addView(mMoreButton);
        mCapsule.addView(mCloseButton);
        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventHandler != null) {
                    mEventHandler.onPopMenuEvent();
                }
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventHandler != null) {
                    mEventHandler.onExitAppEvent();
                }
            }
        });
    }

    /** Mini programs have the capsule; plain H5 apps don't. */
    @Override
    public boolean showOptionMenu(Page page) {
        return page != null && page.getApp() != null && page.getApp().isTinyApp();
    }

    @Override
    public View getView() {
        return mCapsule;
    }

    @Override
    public void setPage(Page page) {
        mPage = page;
    }

    @Override
    public void setEventHandler(IOptionMenuEventHandler handler) {
        mEventHandler = handler;
    }

    @Override
    public void applyTheme(TitleBarTheme theme) {
        boolean light = theme == TitleBarTheme.LIGHT;
        int text = light ? Color.WHITE : Color.BLACK;
        mMoreButton.setTextColor(text);
        mCloseButton.setTextColor(text);
        mBackground.setColor(light ? 0x33000000 : 0x99FFFFFF);
    }
}
