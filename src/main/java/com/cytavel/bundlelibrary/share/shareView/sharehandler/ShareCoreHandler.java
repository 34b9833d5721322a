package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cheyaoshi.ckshare.ShareInfo;
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler;

/**
 * Shares the content set with setShareInfo to a channel (1 WeChat, 2 moments, 3 QQ, 4 QQ zone,
 * 5 Weibo, 7 SMS; 6, the QR code, is QrShareHandler's). The platforms' SDKs are not in the build,
 * so the text and link go out through the system's share sheet (SMS through the messaging app).
 */
public class ShareCoreHandler implements IShareItemHandler {

    public Context context;
    public final ShareData shareData = new ShareData();
    public ShareResultListener shareResultListener;

    public ShareCoreHandler(Context context) {
        this.context = context;
    }

    public void setShareResultListener(ShareResultListener listener) {
        this.shareResultListener = listener;
    }

    public void setMediaType(int mediaType) {
        shareData.mediaType = mediaType;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        shareData.shareInfo = shareInfo;
    }

    public ShareData getShareData() {
        return shareData;
    }

    @Override
    public boolean canHandle(int shareType) {
        return shareType >= 1 && shareType <= 7 && shareType != 6;
    }

    public void share(int shareType, int sourceType) {
        handleShare(shareType);
    }

    @Override
    public void handleShare(int shareType) {
        ShareInfo info = shareData.shareInfo;
        boolean started = false;
        if (context != null && info != null && canHandle(shareType)) {
            String text = shareText(info);
            Intent intent;
            if (shareType == 7) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
            } else {
                intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, info.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, text), info.getTitle());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                started = true;
            } catch (RuntimeException e) {
                started = false;
            }
        }
        if (shareResultListener != null) {
            shareResultListener.OnShareResult(shareType, started);
        }
    }

    public void release() {
        shareResultListener = null;
        context = null;
    }

    static String shareText(ShareInfo info) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{info.getTitle(), info.getDesc(), info.getShareUrl()}) {
            if (!TextUtils.isEmpty(part) && text.indexOf(part) < 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /** What is shared and as which media type. */
    public static class ShareData {
        public ShareInfo shareInfo;
        public int mediaType;

        public ShareInfo getShareInfo() {
            return shareInfo;
        }
    }
}
