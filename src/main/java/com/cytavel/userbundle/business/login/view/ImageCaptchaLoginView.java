/*
 * Captcha panel for the login screen that shows a server-supplied image and collects the typed
 * code through a four-cell input group. Taps on the close button and on the image, and a completed
 * input, are all forwarded to a single optional listener; without a listener they do nothing. The
 * image arrives as a Base64 string, possibly with a PNG data-URL prefix, and is decoded and loaded
 * by Glide.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.zrent.app.R;

import com.bumptech.glide.Glide;
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource;
import com.cytavel.userbundle.business.login.i18n.UserI18n;

/**
 * 登录界面图片验证码交互View
 */

public class ImageCaptchaLoginView extends LinearLayout implements IInputEditTextGroupPresenter.OnInputFinishedListener, IImageCaptchaLoginViewPresenter {

    ImageView captchaImgView;
    InputEditTextGroup captchaInputEditTextGroup;

    private OnCaptchaImageListener imageListener;

    public ImageCaptchaLoginView(Context context) {
        this(context, null);
    }

    public ImageCaptchaLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCaptchaLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void bindI18n() {
        String locale = LoginLocaleSource.currentLocale();
        TextView titleTv = (TextView) findViewById(R.id.captcha_image_title_tv);
        // A null lookup is tolerated here, unlike the views found in init.
        if (titleTv != null) {
            titleTv.setText(UserI18n.getLocalizedText(getContext(), locale,
                    "login.captcha_image_title", R.string.captcha_image));
        }
    }

    private void init() {
        // Inflation must come before bindI18n and the lookups below, because they search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.user_view_captcha_login, this);
        bindI18n();
        captchaInputEditTextGroup = findViewById(R.id.captcha_input_edittext_group);
        captchaImgView = findViewById(R.id.captcha_img);

        findViewById(R.id.captcha_close).setOnClickListener(view -> onCaptchaClose());

        captchaImgView.setOnClickListener(view -> onCaptchaRefresh());

        // When the four-cell group reports a full code, onInputFinished passes it on to the
        // listener.
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
    }

    @Override
    public void active() {
        captchaInputEditTextGroup.active();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void inactive() {
        captchaInputEditTextGroup.inactive();
    }

    public void onCaptchaClear() {
        // Empties all four cells and returns focus to the first.
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void onCaptchaClose() {
        if (imageListener != null) {
            imageListener.onCaptchaClose();
        }
    }

    public void onCaptchaImage(String imgBase64) {
        if (!TextUtils.isEmpty(imgBase64)) {
            try {
                // Only the exact PNG data-URL prefix is stripped. Base64.decode throws
                // IllegalArgumentException on malformed data; the catch below absorbs it and
                // leaves the current image in place.
                byte[] bytes = Base64.decode(imgBase64.replace("data:image/png;base64,", ""), Base64.DEFAULT);

                Glide.with(getContext())
                        .load(bytes)
                        .into(captchaImgView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCaptchaRefresh() {
        if (imageListener != null) {
            imageListener.onCaptchaRefresh();
        }
    }

    @Override
    public void onInputFinished(String content) {
        if (imageListener != null) {
            imageListener.onInputFinish(content);
        }
    }

    @Override
    public void setOnCaptchaImageListener(OnCaptchaImageListener l) {
        imageListener = l;
    }
}
