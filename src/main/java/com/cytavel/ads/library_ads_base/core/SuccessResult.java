package com.cytavel.ads.library_ads_base.core;

/**
 * A loaded ad (or list of ads) handed from a platform requester to the loader and its callers.
 */
public class SuccessResult<T> {

    private final T ads;

    public SuccessResult(T ads) {
        this.ads = ads;
    }

    public T getAds() {
        return ads;
    }
}
