/*
 * Shows a fixed success screen for turning a red packet into cash, started with no extras. init
 * binds the ad views and fills the content text from an HTML string resource. It makes both the
 * confirm button and the content text close the screen, then loads an ad whose container appears
 * only when the load succeeds, and logs a page view.
 */
package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;

import org.jetbrains.annotations.Nullable;

public class RedPacketToCashCommitSuccessActivity extends BaseBackActivity {

    public HBContainerAdView adView;
    public LinearLayout adTitleLayout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RedPacketToCashCommitSuccessActivity.class));
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_redpacket_to_cash_activity_commit_success;
    }

    @Override
    public void init() {
        super.init();

        // Binds adView and adTitleLayout first, because setupAdView at the end of init uses them.
        initViews();

        findViewById(R.id.tv_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        TextView tvContent = findViewById(R.id.tv_content);
        // Html.fromHtml renders the markup in the string resource, so the tip can carry styling
        // that plain setText would show as raw tags.
        tvContent.setText(Html.fromHtml(getString(R.string.cash_red_packet_title_commit_success_tip)));
        findViewById(R.id.tv_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        // Tapping the tip text also closes the screen, the same as the confirm button.
        tvContent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        setupAdView();
        UbtUtil.addPlatformPageView("APP_红包提现成功页", null);
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }


    public final void setupAdView() {
        // Visibility of the container and its title row follows the load result: visible after
        // onAdLoaded, gone after onAdFailedToLoad, and unchanged until one of them fires.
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
