package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;

import com.cytavel.bundlelibrary.share.helper.QrShareHelper;
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler;

/** The QR code item (6): shows the link as a QR code on its background, to save as a picture. */
public class QrShareHandler implements IShareItemHandler {

    public Context context;
    public String qrCode;
    public String qrBgUrl;
    public ShareResultListener shareResultListener;

    public QrShareHandler(Context context) {
        this.context = context;
    }

    public void setQrShareInfo(String qrCode, String qrBgUrl) {
        this.qrCode = qrCode;
        this.qrBgUrl = qrBgUrl;
    }

    public void setShareResultListener(ShareResultListener listener) {
        this.shareResultListener = listener;
    }

    @Override
    public boolean canHandle(int shareType) {
        return shareType == 6;
    }

    @Override
    public void handleShare(final int shareType) {
        if (context == null) {
            return;
        }
        QrShareHelper helper = new QrShareHelper(context);
        helper.setQrData(qrCode, qrBgUrl);
        helper.setOnQrSaveListener(new QrShareHelper.OnQrSaveListener() {
            @Override
            public void onSaveSuccess() {
                if (shareResultListener != null) {
                    shareResultListener.OnShareResult(shareType, true);
                }
            }

            @Override
            public void onSaveFailed() {
                if (shareResultListener != null) {
                    shareResultListener.OnShareResult(shareType, false);
                }
            }
        });
        helper.showQrShareView();
    }

    public void release() {
        shareResultListener = null;
        context = null;
    }
}
