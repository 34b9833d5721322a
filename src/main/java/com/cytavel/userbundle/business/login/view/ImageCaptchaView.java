/*
 * Captcha panel variant that pairs the server-supplied image with a verification-code edit text
 * instead of a four-cell group. Taps on close and on the image ask the nested listener to dismiss
 * the panel or fetch a new image, and a completed code is forwarded as a string. Every forward is
 * dropped when no listener is set. Keyboard visibility is controlled directly through a keyboard
 * helper on the edit text.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.zrent.app.R;

import com.bumptech.glide.Glide;
import com.cytavel.ui.util.HMUIKeyboardHelper;
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource;
import com.cytavel.userbundle.business.login.i18n.UserI18n;

public class ImageCaptchaView extends LinearLayout implements VerificationAction.OnVerificationCodeChangedListener {

    ImageView captchaImgView;
    VerificationCodeEditText captchaInputGroup;

    private ImageCaptchaView.OnCaptchaImageListener imageListener;

    public ImageCaptchaView(Context context) {
        this(context, null);
    }

    public ImageCaptchaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCaptchaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void bindI18n() {
        String locale = LoginLocaleSource.currentLocale();
        TextView titleTv = (TextView) findViewById(R.id.captcha_image_title_tv);
        if (titleTv != null) {
            titleTv.setText(UserI18n.getLocalizedText(getContext(), locale,
                    "login.captcha_image_title", R.string.captcha_image));
        }
    }

    private void init() {
        // Inflates before bindI18n and the lookups, which search the inflated children.
        LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.user_view_captcha, this);
        bindI18n();
        captchaInputGroup = findViewById(R.id.verification_code_edit_text);
        captchaImgView = findViewById(R.id.captcha_img);

        findViewById(R.id.captcha_close).setOnClickListener(view -> onCaptchaClose());

        captchaImgView.setOnClickListener(view -> onCaptchaRefresh());

        // Registers this view so that completion of the edit text reaches onInputCompleted.
        captchaInputGroup.setOnVerificationCodeChangedListener(this);
    }

    public void active() {
        HMUIKeyboardHelper.showKeyboard( captchaInputGroup,true);
    }

    public void inActive() {
        HMUIKeyboardHelper.hideKeyboard(captchaInputGroup);
    }

    public void onCaptchaClear() {
        // Clearing may fire the change callback, which does nothing here, so the listener is not
        // notified.
        captchaInputGroup.setText("");
    }

    public void onCaptchaClose() {
        if (imageListener != null) {
            imageListener.onCaptchaClose();
        }
    }

    public void onCaptchaImage(String imgBase64) {
        if (!TextUtils.isEmpty(imgBase64)) {
            try {
                // Strips only the PNG data-URL prefix before decoding. Malformed Base64 makes
                // decode throw; the exception is caught and printed, and the view is left
                // unchanged.
                byte[] bytes = Base64.decode(imgBase64.replace("data:image/png;base64,", ""), Base64.DEFAULT);

                Glide.with(getContext())
                        .load(bytes)
                        .into(captchaImgView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCaptchaRefresh() {
        if (imageListener != null) {
            imageListener.onCaptchaRefresh();
        }
    }

    @Override
    public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onInputCompleted(CharSequence s) {
        if (imageListener != null) {
            // The completed code is converted to a String before it reaches the listener.
            imageListener.onInputFinish(s.toString());
        }
    }

    public void setOnCaptchaImageListener(OnCaptchaImageListener l) {
        imageListener = l;
    }

    /**
     * Callbacks for a completed code, a close tap, and an image tap that asks for a new captcha.
     */
    public interface OnCaptchaImageListener {

        void onInputFinish(String input);

        void onCaptchaClose();

        void onCaptchaRefresh();
    }

}
