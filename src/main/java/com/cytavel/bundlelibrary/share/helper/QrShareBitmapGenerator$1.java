package com.cytavel.bundlelibrary.share.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cytavel.bundlelibrary.util.QRCodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Glide listener for the background image. Once it loads, the QR code is drawn, merged onto it,
 * and the result or error is passed to the generator's listener.
 */
class QrShareBitmapGenerator$1 implements RequestListener<String, Bitmap> {

    public final QrShareBitmapGenerator generator;

    public QrShareBitmapGenerator$1(QrShareBitmapGenerator qrShareBitmapGenerator) {
        this.generator = qrShareBitmapGenerator;
    }

    public boolean onException(Exception paramException, String paramString, Target<Bitmap> paramTarget, boolean paramBoolean) {
        // The generator's listener hears of the failure; returning false leaves the rest to
        // Glide's normal handling.
        QrShareBitmapGenerator.getListener(this.generator).onException(paramException);
        return false;
    }

    public boolean onResourceReady(final Bitmap backgroundBitmap, String paramString, Target<Bitmap> paramTarget, boolean paramBoolean1, boolean paramBoolean2) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            // The logo decode, QR build and merge run inside subscribe, so an exception thrown
            // here reaches onError below instead of Glide.
            public void subscribe(ObservableEmitter<Bitmap> paramObservableEmitter) throws Exception {
                Bitmap localBitmap = BitmapFactory.decodeResource(QrShareBitmapGenerator.getContext(QrShareBitmapGenerator$1.this.generator).getResources(), cn.com.zrent.app.R.drawable.icon_share_applogo);
                localBitmap = QRCodeUtils.createQrCodeBitmap(QrShareBitmapGenerator.getShareConfig(QrShareBitmapGenerator$1.this.generator).getQrCode(), QrShareBitmapGenerator.getShareConfig(QrShareBitmapGenerator$1.this.generator).getQrCodeWidth(), localBitmap);
                // The QR bitmap is placed on the background at the config's left and top offsets.
                paramObservableEmitter.onNext(QrShareBitmapGenerator.mergeBitmap(backgroundBitmap, localBitmap, QrShareBitmapGenerator.getShareConfig(QrShareBitmapGenerator$1.this.generator).getQrBitmapLeft(), QrShareBitmapGenerator.getShareConfig(QrShareBitmapGenerator$1.this.generator).getQrBitmapTop()));
                paramObservableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            public void onComplete() {
            }

            public void onError(Throwable t) {
                if ((t instanceof Exception)) {
                    QrShareBitmapGenerator.getListener(QrShareBitmapGenerator$1.this.generator).onException((Exception) t);
                    return;
                }
                // Throwables that are not Exceptions are reported as null, so listeners must
                // accept a null argument.
                QrShareBitmapGenerator.getListener(QrShareBitmapGenerator$1.this.generator).onException(null);
            }

            public void onNext(Bitmap bitmap) {
                QrShareBitmapGenerator.getListener(QrShareBitmapGenerator$1.this.generator).onGenerated(bitmap);
            }

            public void onSubscribe(Disposable d) {
            }
        });
        // Returning true tells Glide the resource is handled and must not be set on the target.
        // The merged bitmap goes out only through onGenerated.
        return true;
    }
}
