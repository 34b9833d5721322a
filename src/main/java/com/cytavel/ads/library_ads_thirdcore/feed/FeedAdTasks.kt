package com.cytavel.ads.library_ads_thirdcore.feed

// The loader's ad events, forwarded to the callback of its latest load.
internal fun onAdShownTask(loader: HLFeedAdLoaderImpl): () -> Unit = { loader.callback?.onAdShown() }

internal fun onAdClickTask(loader: HLFeedAdLoaderImpl): () -> Unit = { loader.callback?.onAdClick() }

internal fun onAdClosedTask(loader: HLFeedAdLoaderImpl): () -> Unit = { loader.callback?.onAdClosed() }

internal fun onAdRenderSuccessTask(loader: HLFeedAdLoaderImpl): () -> Unit =
    { loader.callback?.onAdRenderSuccess() }
