package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.widget.Toast;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler;

/** Tells the user how a share ended. */
public class DefaultShareResultListener implements IShareItemHandler.ShareResultListener {

    public final Context context;

    public DefaultShareResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnShareResult(int shareType, boolean success) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, success ? R.string.share_success : R.string.share_fail, Toast.LENGTH_SHORT).show();
    }
}
