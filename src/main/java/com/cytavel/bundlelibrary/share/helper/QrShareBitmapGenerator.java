package com.cytavel.bundlelibrary.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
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
 * Makes a share picture: the background image from its URL with the link's QR code (the app logo
 * in its middle) drawn at the configured place. The result goes to the listener.
 */
public class QrShareBitmapGenerator {

    public interface OnGenerateListener {
        void onGenerated(Bitmap bitmap);

        void onException(Exception e);
    }

    /** What to draw: the background URL, the QR code's text and size and where it goes. */
    public static class ShareConfig {
        private final String bgUrl;
        private final String qrCode;
        private final int qrCodeWidth;
        private final int qrBitmapLeft;
        private final int qrBitmapTop;

        public ShareConfig(String bgUrl, String qrCode, int qrCodeWidth, int qrBitmapLeft, int qrBitmapTop) {
            this.bgUrl = bgUrl;
            this.qrCode = qrCode;
            this.qrCodeWidth = qrCodeWidth;
            this.qrBitmapLeft = qrBitmapLeft;
            this.qrBitmapTop = qrBitmapTop;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public String getQrCode() {
            return qrCode;
        }

        public int getQrCodeWidth() {
            return qrCodeWidth;
        }

        public int getQrBitmapLeft() {
            return qrBitmapLeft;
        }

        public int getQrBitmapTop() {
            return qrBitmapTop;
        }
    }

    private final Context context;
    private final ShareConfig shareConfig;
    private final OnGenerateListener listener;

    public QrShareBitmapGenerator(Context context, ShareConfig shareConfig, OnGenerateListener listener) {
        this.context = context;
        this.shareConfig = shareConfig;
        this.listener = listener;
    }

    public void generate() {
        Glide.with(context).load(shareConfig.getBgUrl()).asBitmap()
                .listener(new BackgroundLoadListener(this))
                .into(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                        com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
    }

    static Context getContext(QrShareBitmapGenerator generator) {
        return generator.context;
    }

    static ShareConfig getShareConfig(QrShareBitmapGenerator generator) {
        return generator.shareConfig;
    }

    static OnGenerateListener getListener(QrShareBitmapGenerator generator) {
        return generator.listener;
    }

    /** A copy of the background with the QR code drawn at (left, top); no QR code, no change. */
    static Bitmap mergeBitmap(Bitmap background, Bitmap qrBitmap, int left, int top) {
        Bitmap merged = background.copy(Bitmap.Config.ARGB_8888, true);
        if (qrBitmap != null) {
            new Canvas(merged).drawBitmap(qrBitmap, left, top, null);
        }
        return merged;
    }

    /**
     * Glide listener for the background image. Once it loads, the QR code is drawn, merged onto it,
     * and the result or error is passed to the generator's listener.
     */
    private static class BackgroundLoadListener implements RequestListener<String, Bitmap> {

        public final QrShareBitmapGenerator generator;

        public BackgroundLoadListener(QrShareBitmapGenerator qrShareBitmapGenerator) {
            this.generator = qrShareBitmapGenerator;
        }

        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            // The generator's listener hears of the failure; returning false leaves the rest to
            // Glide's normal handling.
            QrShareBitmapGenerator.getListener(this.generator).onException(e);
            return false;
        }

        public boolean onResourceReady(final Bitmap backgroundBitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                // The logo decode, QR build and merge run inside subscribe, so an exception thrown
                // here reaches onError below instead of Glide.
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    Bitmap localBitmap = BitmapFactory.decodeResource(QrShareBitmapGenerator.getContext(BackgroundLoadListener.this.generator).getResources(), cn.com.zrent.app.R.drawable.icon_share_applogo);
                    localBitmap = QRCodeUtils.createQrCodeBitmap(QrShareBitmapGenerator.getShareConfig(BackgroundLoadListener.this.generator).getQrCode(), QrShareBitmapGenerator.getShareConfig(BackgroundLoadListener.this.generator).getQrCodeWidth(), localBitmap);
                    // The QR bitmap is placed on the background at the config's left and top offsets.
                    emitter.onNext(QrShareBitmapGenerator.mergeBitmap(backgroundBitmap, localBitmap, QrShareBitmapGenerator.getShareConfig(BackgroundLoadListener.this.generator).getQrBitmapLeft(), QrShareBitmapGenerator.getShareConfig(BackgroundLoadListener.this.generator).getQrBitmapTop()));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                public void onComplete() {
                }

                public void onError(Throwable t) {
                    if ((t instanceof Exception)) {
                        QrShareBitmapGenerator.getListener(BackgroundLoadListener.this.generator).onException((Exception) t);
                        return;
                    }
                    // Throwables that are not Exceptions are reported as null, so listeners must
                    // accept a null argument.
                    QrShareBitmapGenerator.getListener(BackgroundLoadListener.this.generator).onException(null);
                }

                public void onNext(Bitmap bitmap) {
                    QrShareBitmapGenerator.getListener(BackgroundLoadListener.this.generator).onGenerated(bitmap);
                }

                public void onSubscribe(Disposable d) {
                }
            });
            // Returning true tells Glide the resource is handled and must not be set on the target.
            // The merged bitmap goes out only through onGenerated.
            return true;
        }
    }
}
