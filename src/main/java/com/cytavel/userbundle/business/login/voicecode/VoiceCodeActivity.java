/*
 * Runs the voice verification code screen: it reads the phone number and entry source from
 * top-level intent extras, then lets a nested "bundle" extra override them, and hands both to a
 * VoiceCodePresenterImpl. The presenter is driven from taps (resend, code not received) and from
 * the input group finishing a code, and calls back into this screen through
 * VoiceCodePresenter.View. A resend countdown is ticked once a second on a single-thread scheduler
 * and posted back to the main looper, where updateCountDown and stopCountDown change the views.
 * onDestroy clears the handler, the scheduler and the presenter.
 */
package com.cytavel.userbundle.business.login.voicecode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource;
import com.cytavel.userbundle.business.login.i18n.UserI18n;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.cytavel.userbundle.utils.UserUtils;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VoiceCodeActivity extends BaseActivity implements VoiceCodePresenter.View, IInputEditTextGroupPresenter.OnInputFinishedListener {

    private static final String PARAM_PHONE = "phone";
    private static final String PARAM_FROM = "from";
    private static final String WECHAT_TOKEN = "wechatInfoToken";
    /**
     * Length of the resend countdown in seconds; the figure shown is this value minus countDown.
     */
    private static final int MAX_COUNT_DOWN = 60;
    private static final String BUNDLE = "bundle";
    public VoiceCodePresenter presenter;
    public InputEditTextGroup inputEditTextGroup;
    public RelativeLayout resendLayout;
    public TextView resendText;
    public TextView countDownText;
    public LoginHeaderBgTextView headerBgTextView;
    public ImageView headerBackImage;

    /**
     * 手机号
     */
    public String phone;

    /**
     * Read only from the intent extras, never from the bundle, and passed unchanged to verifyCode.
     */
    public String encryptUid;

    /**
     * Also taken only from the intent extras and forwarded as-is to verifyCode.
     */
    public String needRebindMobile;

    /**
     * 来源
     */
    public int from;

    /**
     * 微信验证码 信息Token
     */
    public String wechatInfoToken;

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_voice_code;
    }

    @Override
    public void init() {
        super.init();
        inputEditTextGroup = findViewById(R.id.captcha_input_edittext_group);
        resendLayout = findViewById(R.id.resend_rl);
        resendText = findViewById(R.id.resend_tv);
        countDownText = findViewById(R.id.count_down_tv);
        headerBgTextView = findViewById(R.id.header_bg_text_view);
        resendLayout.setOnClickListener(v -> sendCode());
        findViewById(R.id.not_verification_tv).setOnClickListener(v -> btnNotVerificationCodeReceived());
        UserUtils.addActivity(this, "voice_code");
        // The intent is read first and the bundle second, so a non-empty bundle phone and a
        // non-zero bundle from replace the intent values.
        getParamsFromIntent();
        getParamsFromBundle();
        headerBackImage = headerBgTextView.findViewById(R.id.header_back_iv);
        TextView titleTv = headerBgTextView.findViewById(R.id.header_title_tv);
        TextView contentTv = headerBgTextView.findViewById(R.id.header_content_tv);
        setHeaderText();
        titleTv.setText(UserI18n.getLocalizedText(this, getLocale(), "login.voice_verification_code_title", R.string.intput_voice_code));
        // Source 6 is turned into 3 before the presenter is built, so the presenter, verifyCode
        // and onBackPressed all see 3; only the title keeps the difference.
        if(from == 6){
            from = 3;
            titleTv.setText(UserI18n.getLocalizedText(this, getLocale(), "login.authentication_title", R.string.user_authentication));
        }
        // Built after the params are read and the from value is remapped, so the presenter gets
        // the final phone and from.
        presenter = new VoiceCodePresenterImpl(this, this, phone, from);
        setPresenter(presenter);
        inputEditTextGroup.setOnInputFinishedListener(this);
        // Activates the input 500 ms later; the null check matters because onDestroy nulls
        // inputEditTextGroup and the posted task can still run after that.
        inputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputEditTextGroup != null) {
                    inputEditTextGroup.active();
                }
            }
        }, 500);
        // The sent-to text gets the phone as formatted by UserUtils.formatPhone.
        contentTv.setText(UserI18n.getText(this, getLocale(), "login.code_sent_to_phone", R.string.user_verification_code_send_phone, UserUtils.formatPhone(phone)));
        setHeaderBack();
        UserUbtUtil.trackPageViewWithSuffix("usr", "usr_authentication_code", null);
    }

    /**
     * 赋值参数。
     */
    public final void getParamsFromIntent() {
        phone = getIntent().getStringExtra(PARAM_PHONE);
        encryptUid = getIntent().getStringExtra("encryptUid");
        needRebindMobile = getIntent().getStringExtra("needRebindMobile");
        from = getIntent().getIntExtra(PARAM_FROM, 0);
    }

    /**
     * Only overrides phone and from when the bundle holds a usable value (non-empty, non-zero), so
     * a partial bundle keeps the intent values.
     */
    public final void getParamsFromBundle() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        if (bundle != null) {
            String bundlePhone = bundle.getString(PARAM_PHONE, "");
            if (!TextUtils.isEmpty(bundlePhone)) {
                phone = bundlePhone;
            }
            int bundleFrom = bundle.getInt(PARAM_FROM, 0);
            if (bundleFrom != 0) {
                from = bundleFrom;
            }
            // Becomes "" when the bundle lacks the key but stays null when there is no bundle at
            // all; onWeChatCode passes it to weChatLogin.
            wechatInfoToken = bundle.getString(WECHAT_TOKEN, "");
        }
    }

    @Override
    public void onInputFinished(String inputCode) {
        // presenter is nulled in onDestroy, so input finished after teardown is ignored.
        if (presenter == null) {
            return;
        }
        presenter.verifyCode(inputCode, encryptUid, needRebindMobile, from);
    }

    @Override
    public void clearInput() {
        inputEditTextGroup.clearInputString();
    }

    public final void setHeaderText() {
        String locale = getLocale();
        resendText.setText(UserI18n.getLocalizedText(this, locale, "login.code_resend", R.string.resend));
        countDownText.setText(UserI18n.getLocalizedText(this, locale, "login.code_count_down", R.string.user_verification_code_count_down));
        TextView notVerificationTv = findViewById(R.id.not_verification_tv);
        if (notVerificationTv != null) {
            notVerificationTv.setText(UserI18n.getLocalizedText(this, locale, "login.code_not_received", R.string.btn_not_verification_code_received));
        }
    }

    public final String getLocale() {
        return LoginLocaleSource.currentLocale();
    }

    public final void setHeaderBack() {
        headerBackImage.setOnClickListener(v -> backBtnOnClick());
    }

    private void backBtnOnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With source 3 the login screen is opened instead of the default back behaviour; either
        // way finish() closes this screen.
        if (from == 3) {
            LoginActivity.startLogin(this);
        } else {
            super.onBackPressed();
        }
        finish();
    }


    public void btnNotVerificationCodeReceived() {
        presenter.codeNotReceived();
        UserUbtUtil.trackClickWithSuffix("usr", "usr_authentication_code", "usr_authentication_without_code", null);
    }

    public void sendCode() {
        presenter.sendVoiceCode();
        UserUbtUtil.trackClickWithSuffix("usr", "usr_authentication_code", "usr_authentication_resend", null);
    }

    /**
     * Bound to the main looper so ticks from the scheduler thread change views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the scheduler thread and only posts work. While countDown is at most 60 it
            // posts a tick; once it passes 60 it posts the stop.
            if (countDown <= MAX_COUNT_DOWN) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountDown();
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopCountDown();
                    }
                });
            }
        }
    };

    public ScheduledExecutorService scheduler;

    /**
     * 开始倒计时
     */
    @Override
    public void startCountDown() {
        // The first updateCountDown below shows 60 - 1 = 59 and moves countDown to 2.
        countDown = 1;
        resendText.setEnabled(false);
        resendLayout.setEnabled(false);
        // A new one-thread scheduler is made on each start, and stopCountDown or onDestroy shut it
        // down.
        scheduler = Executors.newScheduledThreadPool(1);
        updateCountDown();
        // The first scheduled tick comes after 1 s, because the immediate update above already
        // showed the first value.
        scheduler.scheduleAtFixedRate(countDownRunnable, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 结束倒计时
     */
    public void stopCountDown() {
        // Skips view changes once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        if (resendText != null) {
            // Resetting to 0 and re-enabling both resend views lets the next tap start a fresh
            // countdown.
            countDown = 0;
            resendText.setEnabled(true);
            resendLayout.setEnabled(true);
            resendText.setText(UserI18n.getLocalizedText(this, getLocale(), "login.code_resend", R.string.resend));
            countDownText.setVisibility(View.GONE);
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
        }
    }

    public int countDown;

    /**
     * 倒计时
     */
    public final void updateCountDown() {
        if (isFinishing()) {
            return;
        }

        if (resendText != null) {
            // Example: countDown 1 shows 59, countDown 60 shows 0 and moves to 61, so the next
            // tick's check fails and stopCountDown runs.
            int maxCountDown = MAX_COUNT_DOWN - countDown;
            String text = maxCountDown + "";
            text = UserI18n.getText(this, getLocale(), "login.code_count_down_second", R.string.user_verification_code_count_down_second, text);
            resendText.setText(text);
            countDownText.setVisibility(View.VISIBLE);
            countDown++;
        }
    }

    @Override
    public void onWeChatCode(String data) {
        // The code delivered by the View callback goes in as the input code, together with the
        // bundle token and the phone.
        presenter.weChatLogin(wechatInfoToken, phone, data);
    }

    @Override
    public void onDestroy() {
        // Drops tick and stop posts still queued on the main looper before the handler is nulled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Stops further ticks so no new posts are made after teardown.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        UserUbtUtil.trackPageViewOutWithSuffix("usr", "usr_authentication_code", null);
        // Later taps or input callbacks that check presenter then see null.
        presenter = null;
        UserUtils.removeActivity(this, "voice_code");
        super.onDestroy();

        inputEditTextGroup = null;
    }

    @Override
    public boolean isTintStatusBar() {
        return false;
    }

    /**
     * 通过Intent传递数据。跳转到验证码页面。
     */
    public static void startVerificationCode(Context context, Bundle bundle) {
        // Targets VerificationCodeActivity under the "bundle" key, the same literal as BUNDLE.
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 通过Intent传递数据。跳转到语音验证码页面。
     */
    public static void start(Context pContext, String pPhone, int pFrom) {
        // Puts phone and from as top-level extras, the ones getParamsFromIntent reads.
        Intent i = new Intent(pContext, VoiceCodeActivity.class);
        i.putExtra(PARAM_PHONE, pPhone);
        i.putExtra(PARAM_FROM, pFrom);
        pContext.startActivity(i);
    }

    /** Opens this voice code page with the bundle that getParamsFromBundle reads (the login's code 115). */
    public static void startVerificationCodeActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VoiceCodeActivity.class);
        intent.putExtra(BUNDLE, bundle);
        context.startActivity(intent);
    }

    /** The name other screens use for {@link #start}. */
    public static void launch(Context context, String phone, int from) {
        start(context, phone, from);
    }
}
