/*
 * Dialog for image captchas that declines to show over a finishing activity and expands its window
 * to fill the screen.
 */
package com.cytavel.userbundle.business.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.com.zrent.app.R;

import com.cytavel.publicbundle.logger.Logger;

/**
 * 图片验证码Dialog
 */

public class ImageCaptchaDialog extends Dialog {
    public ImageCaptchaDialog(@NonNull Context context) {
        super(context, R.style.imageCaptchaDialog);
    }

    @Override
    public void show() {
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }

        try {
            // -1 is MATCH_PARENT for both width and height. Any exception thrown while showing is
            // logged instead of propagating.
            getWindow().setLayout(-1, -1);
            super.show();
        } catch (Exception e) {
            Logger.error("ImageCaptchaDialog", e);
        }
    }
}
