package com.cytavel.imageloader

import android.widget.ImageView

/** Loads strategy's image into this view. */
fun ImageView.loadImage(strategy: ImageRequestStrategy) = ImageLoaderManager.loadImageToView(strategy, this)

/** Loads url into this view as strategy says. */
fun ImageView.loadImage(url: String?, strategy: ImageStrategy) =
    loadImage(ImageRequestStrategy.Builder2(url, strategy).build())

/** Loads strategy's image into imageView. */
@JvmName("loadImageInto")
fun loadImage(imageView: ImageView, strategy: ImageRequestStrategy) = imageView.loadImage(strategy)

/** Loads url into this view. */
fun ImageView.loadUrl(url: String?) = loadImage(ImageRequestStrategy.create(url))
