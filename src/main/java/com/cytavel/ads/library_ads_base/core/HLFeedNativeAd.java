package com.cytavel.ads.library_ads_base.core;

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter;

/**
 * A feed (information flow) ad rendered by its platform.
 */
public abstract class HLFeedNativeAd extends HLNativeAd {

    public HLFeedNativeAd(IAdResultAdapter adResultAdapter) {
        super(adResultAdapter);
    }
}
