package com.cytavel.bundlelibrary.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;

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
                .listener(new QrShareBitmapGenerator$1(this))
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
}
