package com.cytavel.ads.library_ads_thirdcore.banner

// The loader's ad events, forwarded to the callback of its latest load.
internal fun onAdShownTask(loader: HLBannerAdLoaderImpl): () -> Unit = { loader.callback?.onAdShown() }

internal fun onAdClickTask(loader: HLBannerAdLoaderImpl): () -> Unit = { loader.callback?.onAdClick() }

internal fun onAdClosedTask(loader: HLBannerAdLoaderImpl): () -> Unit = { loader.callback?.onAdClosed() }
