/*
 * Shows a success message built from a SuccessParams object carried in the launching intent, with
 * an optional ad block below it. start fills the params with fixed balance-withdrawal strings and
 * an image, and startWithParams lets callers pass their own; both put them under the key
 * "successParams". init binds the ad views, applies each param to its view or hides that view when
 * the value is empty, makes the confirm button close the screen, starts the ad load and logs a
 * page view.
 */
package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;

import org.jetbrains.annotations.Nullable;

public class CommitSuccessActivity extends BaseBackActivity {

    public HBContainerAdView adView;
    public LinearLayout adTitleLayout;

    /**
     * Launcher with balance-withdrawal wording; the same string serves as both the top bar title
     * and the page title.
     */
    public static void start(Context context) {
        SuccessParams params = new SuccessParams();
        params.setTopBarTitle(context.getString(R.string.user_string_commit_success));
        params.setTitle(context.getString(R.string.user_string_commit_success));
        params.setContent(context.getString(R.string.user_string_balance_commit_success_tip));
        params.setImageId(R.drawable.icon_commit_success);
        params.setConfirm(context.getString(R.string.user_string_commit_success_confirm));

        CommitSuccessActivity.startWithParams(context, params);
    }

    public static void startWithParams(Context context, SuccessParams params) {
        Intent intent = new Intent(context, CommitSuccessActivity.class);
        intent.putExtra("successParams", params);
        context.startActivity(intent);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_commit_success;
    }

    @Override
    public void init() {
        super.init();

        // Must run before setupAdView, which calls methods on adView and adTitleLayout.
        initViews();
        SuccessParams params = (SuccessParams) getIntent().getSerializableExtra("successParams");
        // With no params, the layout's own texts and image stay as they are and the top bar title
        // is not changed.
        if (params != null) {
            // Each text view is hidden when its value is null or empty; for example, params with
            // only a title set hide both tv_confirm and tv_content.
            if (!TextUtils.isEmpty(params.getTitle())) {
                TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                tvTitle.setText(params.getTitle());
            } else {
                findViewById(R.id.tv_title).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(params.getConfirm())) {
                TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
                tvConfirm.setText(params.getConfirm());
            } else {
                findViewById(R.id.tv_confirm).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(params.getContent())) {
                TextView tvContent = (TextView) findViewById(R.id.tv_content);
                tvContent.setText(params.getContent());
            } else {
                findViewById(R.id.tv_content).setVisibility(View.GONE);
            }
            // Zero, the default for an unset int, means no image, so the layout's drawable is
            // kept.
            if (params.getImageId() > 0) {
                ImageView ivImage = (ImageView) findViewById(R.id.iv_image);
                ivImage.setImageResource(params.getImageId());
            }
            if (!TextUtils.isEmpty(params.getTopBarTitle())) {
                setTitle(params.getTopBarTitle());
            } else {
                // Clears the top bar title instead of leaving whatever it showed before.
                setTitle("");
            }
        }
        findViewById(R.id.tv_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击确认
                        finish();
                    }
                }
        );

        setupAdView();

        UbtUtil.addPlatformPageView("APP_余额提现成功页", null);
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    public final void setupAdView() {
        // The ad container and its title row become visible only after an ad loads and are hidden
        // when loading fails. The null checks skip these changes if adView was never bound.
        adView.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(adView==null){
                    return;
                }
                adView.setVisibility(View.VISIBLE);
                adTitleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i, @Nullable String s) {
                super.onAdFailedToLoad(i, s);
                if(adView==null){
                    return;
                }
                adView.setVisibility(View.GONE);
                adTitleLayout.setVisibility(View.GONE);
            }
        }).loadAd();
    }
    public final void initViews() {
        adView = findViewById(R.id.resource_layout);
        adTitleLayout = findViewById(R.id.ad_title_lt);

    }
}
