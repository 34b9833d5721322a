/*
 * Inflates a finance panel holding a banner ad view and a grid ad view, attaches it to a given
 * container and starts both ad loads. Each view's listener records whether its ad loaded and then
 * calls updateVisibility. The panel is shown while at least one ad is loaded and hidden once
 * neither is. Both listeners share the two flags and the root view.
 */
package com.cytavel.userbundle.business.financebanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.zrent.app.R;

import com.cytavel.ads.widget.container.HBContainerAdView;

import org.jetbrains.annotations.Nullable;

public class FinanceBannerComponent {
    public boolean bannerLoaded = false;
    public boolean gridLoaded = false;

    /**
     * Holds the panel from the latest loadAds call. A second call inflates and adds another panel
     * and replaces this reference, so updateVisibility then acts only on the new one.
     */
    public View rootView = null;

    public void loadAds(ViewGroup vg, String bannerId, String gridId) {
        // Missing ids or a missing container leave rootView unset, so later updateVisibility calls
        // return at once.
        if (bannerId == null || gridId == null) return;
        if (vg == null) return;
        rootView = LayoutInflater.from(vg.getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.user_view_finance_component, null);
        HBContainerAdView bannerView = rootView.findViewById(R.id.user_finance_banner);
        HBContainerAdView gridView = rootView.findViewById(R.id.user_finance_grid);

        bannerView.setAdUnitId(bannerId);
        bannerView.setItemRadius(8.0F);
        gridView.setAdUnitId(gridId);
        gridView.setItemRadius(8.0F);
        vg.addView(rootView);

        bannerView.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLoaded = true;
                updateVisibility();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, @Nullable String errorMessage) {
                super.onAdFailedToLoad(errorCode, errorMessage);
                bannerLoaded = false;
                updateVisibility();
            }
        });
        bannerView.loadAd();

        gridView.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                gridLoaded = true;
                updateVisibility();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, @Nullable String errorMessage) {
                super.onAdFailedToLoad(errorCode, errorMessage);
                gridLoaded = false;
                updateVisibility();
            }
        });
        gridView.loadAd();
    }

    public final void updateVisibility() {
        if (rootView == null) return;
        // Example: banner loaded and grid failed gives true || false, so the panel is VISIBLE.
        // When both fail it is set to GONE, which also removes it from the container's layout.
        if (bannerLoaded || gridLoaded) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
