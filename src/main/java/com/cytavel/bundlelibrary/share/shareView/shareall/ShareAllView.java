package com.cytavel.bundlelibrary.share.shareView.shareall;

import android.app.Dialog;
import android.content.Context;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;

import java.util.Arrays;

/** The share row with every channel: WeChat, moments, QQ, QQ zone, Weibo, QR code and SMS. */
public class ShareAllView extends BaseShareView {

    public ShareAllView(Context context) {
        super(context);
    }

    @Override
    public void onViewInflated() {
        setItemIcon(1, R.drawable.share_ic_wechat);
        setItemIcon(2, R.drawable.share_ic_moments);
        setItemIcon(3, R.drawable.share_ic_qq);
        setItemIcon(4, R.drawable.share_ic_qzone);
        setItemIcon(5, R.drawable.share_ic_weibo);
        setItemIcon(6, R.drawable.share_ic_qr);
        setItemIcon(7, R.drawable.share_ic_sms);
        setShareType(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
    }

    public void setShareHandler(ShareCoreHandler handler) {
        addItemHandler(handler);
    }

    /** A bottom dialog holding this view; cancel closes it. */
    public Dialog createDialog() {
        final ShareDialog dialog = new ShareDialog(getContext());
        dialog.setContentView(this);
        setOnCloseClickListener(new OnCloseClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public Dialog build() {
        return createDialog();
    }
}
