/*
 * Shows the screen where the user types the SMS login code. It reads the phone, area code and
 * login tokens from flat intent extras or a nested bundle, builds a SendCodeContext, and hands
 * each finished code to a VerificationCodePresenter. A 60-second resend countdown runs on a
 * single-thread scheduler, and each tick is posted to a main-thread Handler. Every tick carries
 * the identity key and request sequence captured when its countdown started, and isRequestValid
 * drops ticks from an older start or from after onDestroy. The presenter calls back through the
 * View methods to restart the countdown, clear the input, and show, dismiss or flag errors on a
 * swipe captcha dialog.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.swipecaptcha.view.SwipeCaptchaMatchView;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource;
import com.cytavel.userbundle.business.login.i18n.UserI18n;
import com.cytavel.userbundle.business.login.model.entity.SendCodeContext;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl;
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.ubt.login.LoginPageTracker;
import com.cytavel.userbundle.ubt.login.LoginTrackHelper;
import com.cytavel.userbundle.ubt.login.LoginTrackSession;
import com.cytavel.userbundle.utils.UserModuleConfigInstance;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.cytavel.userbundle.utils.UserUtils;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the presenter's View and the input group's listener. Finished codes flow from
 * inputGroup to the presenter, and results come back through the overridden View methods.
 */
public class VerificationCodeActivity extends BaseActivity implements VerificationCodePresenter.View,
        IInputEditTextGroupPresenter.OnInputFinishedListener {
    public InputEditTextGroup inputGroup;
    public VerificationCodePresenter presenter;
    public RelativeLayout resendLayout;
    public TextView resendText;
    public TextView countDownText;
    public TextView voiceText;
    public TextView notReceivedText;
    public LoginHeaderBgTextView headerBgTextView;

    /**
     * A new scheduler is created by each startCountDown. It is shut down when the countdown ends,
     * when a new one starts, or in onDestroy. Its single thread only schedules ticks, and all view
     * changes go through handler.
     */
    public ScheduledExecutorService countDownExecutor;
    /**
     * Bound to the main looper, so ticks posted from the scheduler thread change views on the UI
     * thread. It is set to null in onDestroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    @Nullable public String alipayUserId;
    public String wechatInfoToken;
    public String aliPayUserInfoToken;
    public SendCodeContext sendCodeContext;
    public String phone;
    public String aliMobile;
    public String helloMobile;
    public int from;
    public SwipeCaptchaDialogFragment captchaDialog;
    private LifecycleEventObserver captchaObserver;
    /**
     * Counts the countdown steps shown so far. startCountDown sets it to 1, each showCountDownText
     * raises it by one, and showResendEnabled resets it to 0. A value above 60 means the countdown
     * is over.
     */
    public int countDownSeconds;
    public String encryptUid;
    /**
     * Identity key of the send request whose countdown is live. It is null after onDestroy, so
     * every pending tick fails isRequestValid.
     */
    public String identityKey;
    public long requestSequence;//次数，自己控制
    public String areaCode = "86";
    public String locale=LoginLocaleSource.currentLocale();
    public String source;

    /**
     * Passes all parameters as one nested Bundle under "bundle", which readBundleExtras unpacks.
     */
    public static void startWithBundle(Context context, Bundle params) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("bundle", params);
        context.startActivity(intent);
    }

    /**
     * Sends flat extras that readIntentExtras reads. The value of from picks the flow handed to
     * the presenter, and init remaps 6 to 3.
     */
    public static void startWithPhone(Context context, String phone, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Like startWithPhone, but also carries the encrypted uid and the two extra mobile values,
     * which onInputFinished forwards to the presenter.
     */
    public static void startWithDetails(Context activity, String phone, String encryptUid,
                                        String helloMobile, String aliMobile, int from) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("helloMobile", helloMobile);
        intent.putExtra("encryptUid", encryptUid);
        intent.putExtra("aliMobile", aliMobile);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_verification_code;
    }

    @Override
    public boolean isTintStatusBar() {
        return false;
    }

    /**
     * Ends the countdown early by calling showResendEnabled with the current key and sequence,
     * which enables the resend views at once.
     */
    @Override
    public void onResendRequested() {
        onCountDownFinished();
    }

    /**
     * Logs in with wechatInfoToken, which is only ever set from the nested bundle, so it stays
     * null after a flat-extras launch.
     */
    @Override
    public void onWeChatLogin(String authCode) {
        presenter.weChatLogin(wechatInfoToken, phone, authCode);
    }

    /**
     * Logs in with aliPayUserInfoToken, the phone and the code.
     */
    @Override
    public void onCodeLogin(String code) {
        presenter.alLogin(aliPayUserInfoToken, phone, code);
    }

    private void onResendClick(View v) {
        resendVerificationCode();
    }

    private void onVoiceClick(View v) {
        requestVoiceCode();
    }

    private void onNotReceivedClick(View v) {
        reportNotReceived();
    }

    @Override
    public void init() {
        super.init();
        LoginPageTracker.pushPage("usr_enter_sms_code");
        LoginTrackSession.setCurrentPage("usr_enter_sms_code");
        inputGroup = findViewById(R.id.captcha_input_edittext_group);
        resendLayout = findViewById(R.id.resend_rl);
        resendText = findViewById(R.id.resend_tv);
        countDownText = findViewById(R.id.count_down_tv);
        voiceText = findViewById(R.id.voice_tv);
        notReceivedText = findViewById(R.id.not_verification_tv);
        headerBgTextView = findViewById(R.id.header_bg_text_view);

        resendLayout.setOnClickListener(this::onResendClick);
        voiceText.setOnClickListener(this::onVoiceClick);
        notReceivedText.setOnClickListener(this::onNotReceivedClick);
        UserUtils.onPageStart(this, "verification_code");
        // Extras must be read before sendCodeContext and the presenter are built, because both use
        // phone, areaCode and from. The bundle is read second, so its values override the flat
        // extras.
        readIntentExtras();
        readBundleExtras();
        // A null phone becomes an empty string and an empty area code becomes 86, so the context
        // never gets null values.
        sendCodeContext = new SendCodeContext(phone == null ? "" : phone,
                TextUtils.isEmpty(areaCode) ? "86" : areaCode);
        ImageView headerBackIv = headerBgTextView.findViewById(R.id.header_back_iv);
        TextView headerTitleTv = headerBgTextView.findViewById(R.id.header_title_tv);
        TextView headerContentTv = headerBgTextView.findViewById(R.id.header_content_tv);
        headerTitleTv.setText(UserI18n.getLocalizedText(this, locale,
                "login.verification_code_title", R.string.login_code));
        // Flow 6 shows the authentication title, but from then on it is treated as flow 3,
        // including by the presenter.
        if (from == 6) {
            from = 3;
            headerTitleTv
                    .setText(UserI18n.getLocalizedText(this, locale,
                            "login.authentication_title", R.string.user_authentication));
        }
        UserModuleInitConfig userModuleInitConfig = UserModuleConfigInstance.INSTANCE.getInitConfig();
        // Voice code entry is hidden only when the init config exists and sets showVoiceCaptcha to
        // false. A missing config or a null flag leaves it visible.
        if (userModuleInitConfig != null && userModuleInitConfig.getShowVoiceCaptcha() != null && !userModuleInitConfig
                .getShowVoiceCaptcha()) {
            voiceText.setVisibility(View.GONE);
        } else {
            voiceText.setVisibility(View.VISIBLE);
        }
        // The presenter is created after the remap of from, so it never receives 6.
        setPresenter(presenter = new VerificationCodePresenterImpl(this, this, sendCodeContext, from));
        presenter.initLoginParams(source);
        inputGroup.setOnInputFinishedListener(this);
        // Input activation is deferred by 500 ms. The runnable reads inputGroup again when it runs
        // and skips activation if it is null.
        inputGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getInputGroup() != null) {
                    getInputGroup().active();
                }
            }
        }, 500);
        updateTexts();
        headerContentTv.setText(UserI18n.getText(this, locale, "login.code_sent_to_phone",
                R.string.user_verification_code_send_phone, UserUtils.formatPhone(phone)));
        // Starts the first countdown immediately, which captures the identity key and sequence
        // that every tick of this round checks.
        startCountDown();
        cacheNoCaptchaUrl();
        bindBackClick(headerBackIv);
        UserUbtUtil
                .trackPageViewWithSuffix("usr", "usr_enter_sms_code",
                        buildTrackParams());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public final void updateTexts() {
        resendText.setText(UserI18n.getLocalizedText(this, locale, "login.code_resend", R.string.resend));
        countDownText.setText(UserI18n.getLocalizedText(this, locale, "login.code_count_down", R.string.user_verification_code_count_down));
        voiceText.setText(UserI18n.getLocalizedText(this, locale, "login.voice_code_entry", R.string.btn_voice_code));
        notReceivedText.setText(UserI18n.getLocalizedText(this, locale, "login.code_not_received", R.string.btn_not_verification_code_received));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page with the trackers again on each resume, so they report it after a
        // return from another page.
        LoginPageTracker.pushPage("usr_enter_sms_code");
        LoginTrackSession.setCurrentPage("usr_enter_sms_code");
    }

    @Override
    public void onDestroy() {
        // Raising the sequence and clearing identityKey makes every already-queued tick stale, so
        // none of them touches views after destruction.
        requestSequence++;
        identityKey = null;
        // Pending posts are dropped and the scheduler is stopped before the references are
        // cleared.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != countDownExecutor) {
            countDownExecutor.shutdownNow();
            countDownExecutor = null;
        }
        UserUbtUtil
                .trackPageViewOutWithSuffix("usr", "usr_enter_sms_code",
                        buildTrackParams());
        // onInputFinished checks for this null presenter, so an input event arriving after
        // destruction is ignored.
        presenter = null;
        UserUtils.onPageEnd(this, "verification_code");
        super.onDestroy();
    }

    @Override
    public void onInputFinished(String inputString) {
        if (null == presenter) {
            return;
        }
        presenter.onCodeInputFinished(inputString, encryptUid, helloMobile, aliMobile, from, alipayUserId);
    }

    /**
     * Uses the live key and sequence, so the validity check accepts it for the current countdown.
     */
    public void onCountDownFinished() {
        showResendEnabled(identityKey, requestSequence);
    }

    /**
     * Runs on the scheduler thread once per second for the countdown that scheduled it.
     */
    private void postTickCountDown(final String identityKey, final long requestSequence) {
        tickCountDown(identityKey, requestSequence);
    }

    private void postResendEnable(final String identityKey, final long requestSequence) {
        showResendEnabled(identityKey, requestSequence);
    }

    private void postCountDownStep(String identityKey, long requestSequence) {
        showCountDownText(identityKey, requestSequence);
    }

    // A countdown callback is only valid for the latest send request.
    public final boolean isRequestValid(String identityKey, long requestSequence) {
        // The key must be non-empty and must equal both the context's key and the stored key, and
        // the sequence must equal the latest one. For example, a tick carrying sequence 2 is
        // dropped once a resend has moved the sequence to 3.
        return sendCodeContext != null
                && !TextUtils.isEmpty(identityKey)
                && identityKey.equals(sendCodeContext.getIdentityKey())
                && identityKey.equals(this.identityKey)
                && requestSequence == this.requestSequence;
    }

    /**
     * Runs on the scheduler thread. It only checks validity and picks the next step, and posts the
     * view change to the main handler.
     */
    public final void tickCountDown(String identityKey, long requestSequence) {
        if (!isRequestValid(identityKey, requestSequence)) {
            return;
        }
        // Counts 1 to 60 still show a number. The step at count 60 shows 0 and raises the count to
        // 61, so the next tick enables resend instead.
        if (countDownSeconds <= 60) {
            handler.post(() -> postCountDownStep(identityKey, requestSequence));
        } else {
            handler.post(() -> postResendEnable(identityKey, requestSequence));
        }
    }

    /**
     * Resets the counter, enables both resend views, restores the plain resend label and hides the
     * countdown hint. It then stops the scheduler so no further ticks arrive.
     */
    public final void showResendEnabled(String identityKey, long requestSequence) {
        // Does nothing for a stale request, a finishing activity or missing views.
        if (isFinishing() || !isRequestValid(identityKey, requestSequence) || null == resendText) {
            return;
        }
        countDownSeconds = 0;
        resendText.setEnabled(true);
        resendLayout.setEnabled(true);
        resendText.setText(UserI18n.getLocalizedText(this, locale, "login.code_resend", R.string.resend));
        countDownText.setVisibility(View.GONE);
        if (null != countDownExecutor) {
            countDownExecutor.shutdownNow();
            countDownExecutor = null;
        }
    }

    /**
     * Shows 60 minus the count, then raises the count. With the count at 1 the text shows 59.
     */
    public final void showCountDownText(String identityKey, long requestSequence) {
        if (isFinishing() || !isRequestValid(identityKey, requestSequence) || null == resendText) {
            return;
        }
        String time = String.valueOf(60 - countDownSeconds);
        String text = UserI18n.getText(this, locale, "login.code_count_down_second",
                R.string.user_verification_code_count_down_second,
                time);
        resendText.setText(text);
        countDownText.setVisibility(View.VISIBLE);
        countDownSeconds++;
    }

    @Override
    public void startCountDown() {
        // Rebuilds the send context if it is missing, using the same null and empty fallbacks as
        // init.
        if (null == sendCodeContext) {
            sendCodeContext = new SendCodeContext(phone == null ? "" : phone,
                    TextUtils.isEmpty(areaCode) ? "86" : areaCode);
        }
        final String identityKey = sendCodeContext.getIdentityKey();
        this.identityKey = identityKey;
        // A new sequence makes ticks from any earlier countdown stale, even ones queued before the
        // old scheduler stopped.
        final long requestSequence = this.requestSequence + 1;
        this.requestSequence = requestSequence;
        if (null != countDownExecutor) {
            countDownExecutor.shutdownNow();
        }
        // Starting at 1 makes the immediate first step show 59. Scheduled ticks begin one second
        // later and repeat every second.
        countDownSeconds = 1;
        resendText.setEnabled(false);
        resendLayout.setEnabled(false);
        countDownExecutor = Executors.newScheduledThreadPool(1);
        showCountDownText(identityKey, requestSequence);
        countDownExecutor.scheduleAtFixedRate(() -> postTickCountDown(identityKey, requestSequence),
                1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void clearInput() {
        if (inputGroup == null) {
            return;
        }
        inputGroup.clearInputString();
    }

    /**
     * Reuses one dialog fragment across captcha rounds. The previous observer is removed first, so
     * only one observer fills the dialog.
     */
    @Override
    public void showCaptcha(Bitmap background, Bitmap slider, int locationY) {
        if (captchaDialog == null) {
            captchaDialog = new SwipeCaptchaDialogFragment();
        }
        if (captchaObserver != null) {
            captchaDialog.getLifecycle().removeObserver(captchaObserver);
        }
        captchaDialog.getLifecycle().addObserver(captchaObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner,
                                       @NonNull Lifecycle.Event event) {
                // The dialog's views exist by ON_START, so the bitmaps and slider height are
                // applied then. Swipe results and refresh taps are routed to the presenter.
                if (event == Lifecycle.Event.ON_START) {
                    SwipeCaptchaView swipeCaptchaView =
                            getCaptchaDialog().getDialog().findViewById(R.id.swipeCaptchaView);
                    swipeCaptchaView.setBitmap(slider, background);
                    swipeCaptchaView.createCaptcha(locationY);
                    swipeCaptchaView.setOnCaptchaCallback(
                            new SwipeCaptchaView.OnCaptchaCallback() {
                                @Override
                                public void onCaptchaOffset(int progress, int offset) {
                                    getPresenter().checkSwipeCaptcha(progress);
                                }
                            });
                    swipeCaptchaView.setOnRefreshClickListener(
                            new SwipeCaptchaMatchView.OnRefreshClick() {
                                @Override
                                public void OnClick() {
                                    getPresenter().refreshSwipeCaptcha();
                                }
                            });
                }
            }
        });
        // A dialog that is already started still gets the new images, because a newly added
        // lifecycle observer is brought up to the current state, ON_START included.
        if (!captchaDialog.isAdded()) {
            captchaDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void dismissCaptcha() {
        // Dismisses only when attached, so it has no effect before the first show or after a
        // dismiss.
        if (captchaDialog != null && captchaDialog.isAdded()) {
            captchaDialog.dismiss();
        }
    }

    @Override
    public void showCaptchaError(boolean needResetCaptcha, String errorMsg) {
        // Returns when no dialog is showing. A non-empty message is shown on the swipe view, and a
        // reset request fetches a new captcha through the presenter.
        if (captchaDialog == null || captchaDialog.getDialog() == null) {
            return;
        }
        SwipeCaptchaView swipeCaptchaView = captchaDialog.getDialog().findViewById(R.id.swipeCaptchaView);
        if (!TextUtils.isEmpty(errorMsg)) {
            swipeCaptchaView.showErrorView(errorMsg);
        }
        if (needResetCaptcha) {
            presenter.refreshSwipeCaptcha();
        }
    }

    private SwipeCaptchaDialogFragment getCaptchaDialog() {
        return captchaDialog;
    }

    private VerificationCodePresenter getPresenter() {
        return presenter;
    }

    private InputEditTextGroup getInputGroup() {
        return inputGroup;
    }

    /**
     * Each of these actions delegates to the presenter first, then records a click with the shared
     * tracking params.
     */
    public void reportNotReceived() {
        presenter.codeNotReceived();
        UserUbtUtil
                .trackClickWithSuffix("usr", "usr_enter_sms_code", "usr_without_code",
                        buildTrackParams());
    }

    public void resendVerificationCode() {
        presenter.resendVerificationCode();
        UserUbtUtil.trackClickWithSuffix("usr", "usr_enter_sms_code",
                "usr_resend", buildTrackParams());
    }

    public void requestVoiceCode() {
        presenter.sendVoiceCode();
        UserUbtUtil.trackClickWithSuffix("usr", "usr_enter_sms_code",
                "usr_voice_code", buildTrackParams());
    }

    /**
     * Adds country_code to this page's common params, falling back to 86 when the area code is
     * empty.
     */
    public final HashMap<String, String> buildTrackParams() {
        HashMap<String, String> params = LoginTrackHelper.buildCommonParams(this,
                "usr_enter_sms_code", phone, true);
        params.put("country_code", TextUtils.isEmpty(areaCode) ? "86" : areaCode);
        return params;
    }

    /**
     * Runs after readIntentExtras and overrides its values only with non-empty strings and a
     * non-zero from. alipayUserId and wechatInfoToken are copied whenever a bundle is present, so
     * alipayUserId may become null.
     */
    public final void readBundleExtras() {
        Intent intent = getIntent();
        Bundle params;
        params = intent.getBundleExtra("bundle");

        if (null != params) {
            String phoneFromBundle = params.getString("phone", "");
            if (!TextUtils.isEmpty(phoneFromBundle)) {
                phone = phoneFromBundle;
            }
            // The default of 86 applies when the key is absent, so with a bundle present areaCode
            // ends up as the bundle value or 86.
            String areaCodeFromBundle = params.getString("areaCode", "86");
            if (!TextUtils.isEmpty(areaCodeFromBundle)) {
                areaCode = areaCodeFromBundle;
            }

            String encryptUidFromBundle = params.getString("encryptUid", "");
            if (!TextUtils.isEmpty(encryptUidFromBundle)) {
                encryptUid = encryptUidFromBundle;
            }
            int defaultValue = 0;
            int fromFromBundle = params.getInt("from", defaultValue);
            if (defaultValue != fromFromBundle) {
                from = fromFromBundle;
            }

            String sourceFromBundle = params.getString("source", "");
            if (!TextUtils.isEmpty(sourceFromBundle)) {
                source = sourceFromBundle;
            }

            String aliPayUserInfoTokenFromBundle = params.getString("aliPayUserInfoToken", "");
            if (!TextUtils.isEmpty(aliPayUserInfoTokenFromBundle)) {
                aliPayUserInfoToken = aliPayUserInfoTokenFromBundle;
            }
            alipayUserId = params.getString("alipayUserId");
            wechatInfoToken = params.getString("wechatInfoToken", "");
        }
    }

    /**
     * Reads the no-captcha page address from the Platform config, with a built-in default, and
     * stores it in the shared cache under the platform data space.
     */
    public final void cacheNoCaptchaUrl() {
        String url = ConfigCenterManager.getInstance().getConfig("Platform")
                .getString("user_no_captcha_url", "https://m.service.example/no-captcha/latest/page.html?activityCode=ACTIVITY_CODE");
        HelloCache.Companion
                .putString("userBusinessApp", HelloCacheDataSpace.HelloCacheDataSpacePlatform, url);
    }

    /**
     * Reads the flat extras. Absent strings stay null, an absent from becomes 0, and an empty area
     * code becomes 86. The locale is read again here.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        areaCode = getIntent().getStringExtra("areaCode");
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "86";
        }
        encryptUid = intent.getStringExtra("encryptUid");
        helloMobile = getIntent().getStringExtra("helloMobile");
        aliMobile = intent.getStringExtra("aliMobile");
        from = getIntent().getIntExtra("from", 0);
        aliPayUserInfoToken = intent.getStringExtra("aliPayUserInfoToken");
        source=intent.getStringExtra("source");
        alipayUserId = intent.getStringExtra("alipayUserId");
        locale=LoginLocaleSource.currentLocale();
    }

    /**
     * Makes the header back arrow behave like the system back button.
     */
    public final void bindBackClick(ImageView backIv) {
        backIv.setOnClickListener(this::onHeaderBackClick);
    }

    private void onHeaderBackClick(View v) {
        onBackPressed();
    }

}
