package com.cytavel.imageloader

import android.content.Context
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** Image loads as Observables, loaded on the IO scheduler. */
object RxUtils {

    /** The GIF of the strategy; ends without a value when it is no GIF or cannot be loaded. */
    @JvmStatic
    fun loadGif(strategy: ImageRequestStrategy, context: Context): Observable<GifDrawable> =
        Observable.fromCallable<List<GifDrawable>> {
            listOfNotNull(ImageLoaderManager.loadGifDrawable(strategy, context.applicationContext))
        }.flatMapIterable { it }.subscribeOn(Schedulers.io())
}
