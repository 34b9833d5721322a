package com.cytavel.ads.library_ads_base.core;

import android.view.View;

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter;

/**
 * A platform ad that renders into its own view.
 */
public abstract class HLNativeAd extends BaseNativeAd {

    public HLNativeAd(IAdResultAdapter adResultAdapter) {
        super(adResultAdapter);
    }

    public abstract View getView();
}
