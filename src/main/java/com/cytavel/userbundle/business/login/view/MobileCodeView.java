/*
 * A composite login form inflates one layout holding phone, verification-code and ID-card-suffix
 * inputs, shows the rows the current show type needs, and passes clicks to listeners supplied by
 * the caller. A single TextWatcher shared by all three inputs calls onTextChanged after every
 * edit. That method sets the clear icons and enables the send-code and submit buttons from exact
 * field lengths and the countdown state. startCountDown runs a one-second background schedule that
 * posts label updates to the main thread until stopCountDown restores the send-code button. Each
 * setter for a text or the type calls initViewUI again, so the change shows at once.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.UserServiceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.Data;

/**
 * The type Mobile code view.
 */
public class MobileCodeView extends LinearLayout {

    /**
     * The constant TYPE_MOBILE_VOICECODE.
     */
// 类型：语音验证码登录
    public static final int TYPE_MOBILE_VOICECODE = 1;
    /**
     * The constant TYPE_MOBILE_CODE.
     */
// 类型：短信验证码登录
    public static final int TYPE_MOBILE_CODE = 2;
    /**
     * The constant TYPE_MOBILE.
     */
// 类型：手机号码
    public static final int TYPE_MOBILE = 3;
    /**
     * The constant TYPE_MOBILE_ID_CARD_CODE.
     */
// 类型：手机号码+身份证号后六位+验证码
    public static final int TYPE_MOBILE_ID_CARD_CODE = 4;

    /**
     * Length of the countdown in seconds. updateCountdown shows MAX_COUNT_DOWN minus countdown, so
     * the label runs from 59s down to 0s.
     */
    private static final int MAX_COUNT_DOWN = 60;   // 60s倒计时
    /**
     * onTextChanged compares these lengths with ==, so they are exact lengths, not minimums. A
     * field one character short or one character long keeps its button disabled.
     */
    private static final int VERCODE_LENGTH = 4;    // 验证码的长度
    private static final int IDCARD_LENGTH = 6;     // 身份证后六位的长度
    private static final int MOBILE_LENGTH = 11;    // 手机号的长度

    /**
     * The Mobile edt view.
     */
    EditText mobileEdtView;
    /**
     * The Code llt view.
     */
    RelativeLayout codeLltView;
    /**
     * The Voice code llt view.
     */
    LinearLayout voiceCodeLltView;
    /**
     * The Id card ll view.
     */
    RelativeLayout idCardLlView;
    /**
     * The Id card edt view.
     */
    EditText idCardEdtView;
    /**
     * The Code edt view.
     */
    EditText codeEdtView;
    /**
     * The Code txt view.
     */
    TextView codeTxtView;
    /**
     * The Submit txt view.
     */
    TextView submitTxtView;
    /**
     * The Mobile phone clear iv.
     */
    ImageView mobilePhoneClearIv;
    /**
     * The Id card clear iv.
     */
    ImageView idCardClearIv;
    /**
     * The Mobile code clear iv.
     */
    ImageView mobileCodeClearIv;
    /**
     * The Call service llt.
     */
    LinearLayout callServiceLlt;

    /**
     * Defaults to voice-code login. Index 5 of the styled attributes or setShowType can replace
     * it. With the one-argument constructor initViewUI never runs, so the row visibilities stay as
     * the inflated layout defines them.
     */
    private int showType = TYPE_MOBILE_VOICECODE;
    private OnCodeClickListener onCodeClickListener;
    private OnVoiceCodeClickListener onVoiceCodeClickListener;
    private OnMobileCodeSubmitListener onMobileCodeSubmitListener;

    /**
     * initViewUI applies each cached string only when it is non-empty. Setting null or "" leaves
     * the text already on screen in place.
     */
    private String mobileHint;
    private String codeHint;
    private String codeDetail;
    private String submitDetail;
    private String mobilePhone;
    /**
     * Zero means the submit button keeps the top margin from the layout.
     */
    private int confirmBtnMarginTop;

    /**
     * startCountDown creates a new executor on each call, and stopCountDown shuts it down and sets
     * this to null.
     */
    private ScheduledExecutorService executorService;
    /**
     * Zero means no countdown is running, and onTextChanged needs this before it enables the
     * send-code button. While a countdown runs, this holds the next value to display, from 1 up to
     * 61.
     */
    private int countdown = 0;
    /**
     * Bound to the main looper, so view changes requested from the executor thread run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the executor thread once a second. It only chooses between a tick and a stop, and
     * posts the view work to the handler.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: startCountDown shows 59s and leaves countdown at 2. Ticks one to 59 show 58s
            // down to 0s while countdown rises to 61. The tick that then reads 61 posts
            // stopCountDown, about 60 seconds after the start.
            if (countdown <= MAX_COUNT_DOWN) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown();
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

    /**
     * Instantiates a new Mobile code view.
     *
     * @param context the context
     */
    public MobileCodeView(Context context) {
        super(context);
        // attrs is null here, so init skips the styled attributes and initViewUI.
        init(context, null);
    }

    /**
     * The order is inflate, bind views, attach click handlers and the watcher, then read
     * attributes. Because the watcher is attached before initViewUI runs, a pre-filled phone
     * number passes through onTextChanged and the buttons start in the right state.
     */
    private void init(Context context, AttributeSet attrs) {
        // 初始化layout
        LayoutInflater.from(context).inflate(R.layout.user_view_mobile_code, this);
        mobileEdtView = (EditText) findViewById(cn.com.zrent.app.R.id.mobile_phone_edt);
        codeLltView = (RelativeLayout) findViewById(cn.com.zrent.app.R.id.mobile_code_rlt);
        codeEdtView = (EditText) findViewById(cn.com.zrent.app.R.id.mobile_code_edt);
        codeTxtView = (TextView) findViewById(cn.com.zrent.app.R.id.mobile_code_tv);
        submitTxtView = (TextView) findViewById(cn.com.zrent.app.R.id.mobile_code_submit_tv);
        voiceCodeLltView = (LinearLayout) findViewById(cn.com.zrent.app.R.id.mobile_code_voice_llt);

        idCardLlView = (RelativeLayout) findViewById(cn.com.zrent.app.R.id.id_card_rlt);
        idCardEdtView = (EditText) findViewById(cn.com.zrent.app.R.id.id_card_edt);

        mobilePhoneClearIv = (ImageView) findViewById(cn.com.zrent.app.R.id.mobile_phone_clear_iv);
        idCardClearIv = (ImageView) findViewById(cn.com.zrent.app.R.id.id_card_clear_iv);
        mobileCodeClearIv = (ImageView) findViewById(cn.com.zrent.app.R.id.mobile_code_clear_iv);

        callServiceLlt = (LinearLayout) findViewById(cn.com.zrent.app.R.id.call_service_llt);

        // 点击清空手机号
        mobilePhoneClearIv.setOnClickListener(v -> onMobilePhoneClearClick());
        // 点击清空身份证号
        idCardClearIv.setOnClickListener(v -> onIdCardClearClick());
        // 点击清空验证码
        mobileCodeClearIv.setOnClickListener(v -> mobileCodeClearIv());
        // 点击发送验证码
        codeTxtView.setOnClickListener(v -> onCodeClick());
        // 点击提交按钮
        submitTxtView.setOnClickListener(v -> onMobileCodeSubmit());
        // 点击客服电话按钮
        callServiceLlt.setOnClickListener(v -> onCallServicePhone());
        // 语音验证码点击事件
        findViewById(cn.com.zrent.app.R.id.send_voice_code).setOnClickListener(v -> onVoiceCodeClick());

        // 收到输入的文字
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MobileCodeView.this.onTextChanged();
            }
        };
        // The same watcher instance serves all three inputs. Any edit recomputes every clear icon
        // and both button states, whichever field changed.
        mobileEdtView.addTextChangedListener(textWatcher);
        codeEdtView.addTextChangedListener(textWatcher);
        idCardEdtView.addTextChangedListener(textWatcher);

        // 获取自定义属性
        if (attrs != null) {
            // Attributes are read by position in the styleable. Index 5 gives the type; 4, 1, 0
            // and 6 give string resources with built-in defaults; 2 gives a dimension; 3 gives an
            // optional pre-filled phone number.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MobileCodeView);
            if (typedArray != null) {
                // 从自定义属性获取type
                showType = typedArray.getInt(5, showType);
                // 获取自定义属性（hint、codeDeail、submitDetail）等
                mobileHint = getContext().getString(typedArray.getResourceId(4, cn.com.zrent.app.R.string.login_label_phone_hint));
                codeHint = getContext().getString(typedArray.getResourceId(1, cn.com.zrent.app.R.string.login_label_yzm_hint));
                codeDetail = getContext().getString(typedArray.getResourceId(0, cn.com.zrent.app.R.string.login_label_get_yzm));
                submitDetail = getContext().getString(typedArray.getResourceId(6, cn.com.zrent.app.R.string.login_submit));
                // getDimension returns pixels as a float, and the cast drops the fraction.
                confirmBtnMarginTop = (int) typedArray.getDimension(2, 0);
                int mobileResourceId = typedArray.getResourceId(3, 0);
                // A resource id of 0 means the attribute was not set, so mobilePhone stays null
                // and the phone field starts empty.
                if (mobileResourceId != 0) {
                    mobilePhone = getContext().getString(mobileResourceId);
                }
                // Every value has already been copied into fields, so the TypedArray can be
                // recycled once the UI is applied.
                initViewUI();
                typedArray.recycle();
            }
        }
    }

    // 初始化UI
    private void initViewUI() {
        // Only these four values are handled. Any other showType leaves the section visibilities
        // unchanged. Only TYPE_MOBILE_ID_CARD_CODE shows the ID-card row.
        if (showType == TYPE_MOBILE_VOICECODE) {
            codeLltView.setVisibility(View.VISIBLE);
            voiceCodeLltView.setVisibility(View.VISIBLE);
            idCardLlView.setVisibility(View.GONE);
        } else if (showType == TYPE_MOBILE_CODE) {
            codeLltView.setVisibility(View.VISIBLE);
            voiceCodeLltView.setVisibility(View.GONE);
            idCardLlView.setVisibility(View.GONE);
        } else if (showType == TYPE_MOBILE) {
            codeLltView.setVisibility(View.GONE);
            voiceCodeLltView.setVisibility(View.GONE);
            idCardLlView.setVisibility(View.GONE);
        } else if (showType == TYPE_MOBILE_ID_CARD_CODE) {
            codeLltView.setVisibility(View.VISIBLE);
            voiceCodeLltView.setVisibility(View.GONE);
            idCardLlView.setVisibility(View.VISIBLE);
        }
        // Every piece of text is applied only when it is non-empty, so null never clears a label
        // that is already set.
        if (!TextUtils.isEmpty(mobileHint)) {
            mobileEdtView.setHint(mobileHint);
        }
        if (!TextUtils.isEmpty(codeHint)) {
            codeEdtView.setHint(codeHint);
        }
        if (!TextUtils.isEmpty(codeDetail)) {
            codeTxtView.setText(codeDetail);
        }
        if (!TextUtils.isEmpty(submitDetail)) {
            submitTxtView.setText(submitDetail);
        }
        if (!TextUtils.isEmpty(mobilePhone)) {
            // setText fires the watcher, so the button states account for the pre-filled number.
            // Every setter calls this method again, so after setMobilePhone any later setter puts
            // the stored number back into the field.
            mobileEdtView.setText(mobilePhone);
        }
        if (confirmBtnMarginTop != 0) {
            // LayoutParams here means LinearLayout.LayoutParams, so the cast expects the submit
            // button's parent to be a LinearLayout.
            LayoutParams layoutParams = (LayoutParams) submitTxtView.getLayoutParams();
            if (layoutParams != null) {
                // Only the top margin changes; the other three margins keep their current values.
                layoutParams.setMargins(layoutParams.leftMargin, confirmBtnMarginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                submitTxtView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The icon switches between VISIBLE and INVISIBLE rather than GONE, so it keeps its space and
     * the input beside it never moves.
     */
    private void setClearIvVisibility(String text, ImageView clearIv) {
        if (EmptyUtils.isEmpty(text)) {
            clearIv.setVisibility(View.VISIBLE);
        } else {
            clearIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新倒计时文案
     **/
    private void updateCountdown() {
        // For example, countdown 1 gives "59s". The counter goes up after the label is shown, so
        // the next tick shows the following second.
        String tipsCode = MAX_COUNT_DOWN - countdown + "s";
        codeTxtView.setText(tipsCode);
        countdown++;
    }

    /**
     * 隐藏键盘，停止倒计时任务
     */
    public void close() {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mobileEdtView.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(codeEdtView.getWindowToken(), 0);
        //停止倒计时任务
        stopCountDown();
    }

    /**
     * Gets show type.
     *
     * @return the show type
     */
    public int getShowType() {
        return showType;
    }

    /**
     * Mobile code clear iv.
     */
    public void mobileCodeClearIv() {
        if (codeEdtView != null) {
            codeEdtView.setText("");
        }
    }

    /**
     * On call service phone.
     */
    public void onCallServicePhone() {
        // Hands this view's context to the custom-service entry of the user service, with a fixed
        // argument.
        UserServiceManager.getInstance().getCustomService().openCustomService(getContext(), 99);
    }

    /**
     * On code click.
     */
    public void onCodeClick() {
        if (onCodeClickListener != null) {
            // Sends the raw phone text without checking its length. The only check is that
            // onTextChanged disables this button until the number has 11 characters.
            onCodeClickListener.onCodeClick(mobileEdtView.getText().toString());
        }
    }

    /**
     * On id card clear click.
     */
    public void onIdCardClearClick() {
        if (idCardEdtView != null) {
            idCardEdtView.setText("");
        }
    }

    /**
     * On mobile code submit.
     */
    public void onMobileCodeSubmit() {
        if (onMobileCodeSubmitListener != null) {
            // All three fields are read whatever the type, so a hidden ID-card row still adds its
            // text, usually "".
            String mobile = mobileEdtView.getText().toString();
            String code = codeEdtView.getText().toString();
            String idCard = idCardEdtView.getText().toString();
            // ViewData is a non-static inner class, so it needs this view as its enclosing
            // instance.
            ViewData viewData = new ViewData();
            viewData.setMobile(mobile);
            viewData.setCode(code);
            viewData.setIdCard(idCard);
            onMobileCodeSubmitListener.onSubmitClick(viewData);
        }
    }

    /**
     * On mobile phone clear click.
     */
    public void onMobilePhoneClearClick() {
        if (mobileEdtView != null) {
            mobileEdtView.setText("");
        }
    }

    /**
     * On text changed.
     */
    public void onTextChanged() {
        String mobile = mobileEdtView.getText().toString();
        String code = codeEdtView.getText().toString();
        String idCard = idCardEdtView.getText().toString();
        // 手机号输入框enable设置为true时才显示清除键否则隐藏。
        if (mobileEdtView.isEnabled()) {
            setClearIvVisibility(mobile, mobilePhoneClearIv);
        }
        setClearIvVisibility(code, mobileCodeClearIv);
        setClearIvVisibility(idCard, idCardClearIv);
        // Example: TYPE_MOBILE_CODE with an 11-digit phone number and code "123". Send-code is
        // enabled when no countdown is running, and submit stays disabled until the fourth digit
        // is typed.
        if (showType == TYPE_MOBILE_CODE
                || showType == TYPE_MOBILE_VOICECODE) {
            codeTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && countdown == 0);
            submitTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && code.length() == VERCODE_LENGTH);
        } else if (showType == TYPE_MOBILE) {
            // Phone-only mode enables only submit. The send-code button is not touched here.
            submitTxtView.setEnabled(mobile.length() == MOBILE_LENGTH);
        } else if (showType == TYPE_MOBILE_ID_CARD_CODE) {
            // This type also needs exactly six ID-card characters before submit is enabled. Types
            // other than these four change neither button.
            codeTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && countdown == 0);
            submitTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && code.length() == VERCODE_LENGTH && idCardEdtView.length() == IDCARD_LENGTH);
        }
    }

    /**
     * On voice code click.
     */
    public void onVoiceCodeClick() {
        // 调用方设置了监听，调用监听的回调
        if (onVoiceCodeClickListener != null) {
            String mobile = mobileEdtView.getText().toString();
            // This length check runs again here, apart from onTextChanged. When no listener is
            // set, nothing happens, not even the toast.
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                onVoiceCodeClickListener.onVoiceClick(mobile);
            } else {
                // 手机号格式错误
                if (!TextUtils.isEmpty(mobileHint)) {
                    // The toast shows the phone hint text as its message. No toast appears if that
                    // hint is empty.
                    HMUIToast.toast(getContext(), mobileHint);
                }
            }
        }
    }

    /**
     * Sets call service visible.
     *
     * @param visible the visible
     */
    public void setCallServiceVisible(boolean visible) {
        // GONE also frees the row's space in the layout.
        callServiceLlt.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets code detail.
     *
     * @param codeDetail the code detail
     */
    public void setCodeDetail(String codeDetail) {
        this.codeDetail = codeDetail;
        // Calling initViewUI again reapplies every cached string and the stored phone number, not
        // just this label.
        initViewUI();
    }

    /**
     * Sets code hint.
     *
     * @param codeHint the code hint
     */
    public void setCodeHint(String codeHint) {
        this.codeHint = codeHint;
        initViewUI();
    }

    /**
     * Sets mobile enable.
     *
     * @param enable the enable
     */
    public void setMobileEnable(boolean enable) {
        // When disabled, the field also changes its text color resource and hides its clear icon,
        // and onTextChanged leaves that icon alone until the field is enabled again.
        mobileEdtView.setEnabled(enable);
        // 设置enable true的时候显示清除键否则隐藏，并设置文字的颜色。
        if (enable) {
            mobileEdtView.setTextColor(getResources().getColor(cn.com.zrent.app.R.color.color_D));
            mobilePhoneClearIv.setVisibility(VISIBLE);
        } else {
            mobileEdtView.setTextColor(getResources().getColor(cn.com.zrent.app.R.color.color_L));
            mobilePhoneClearIv.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets mobile hint.
     *
     * @param mobileHint the mobile hint
     */
    public void setMobileHint(String mobileHint) {
        this.mobileHint = mobileHint;
        initViewUI();
    }

    /**
     * Sets mobile phone.
     *
     * @param mobilePhone the mobile phone
     */
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
        initViewUI();
    }

    /**
     * Sets mobile show soft input.
     */
    public void setMobileShowSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard for the phone field only.
        inputMethodManager.showSoftInput(mobileEdtView, 0);
    }

    /**
     * Sets on code click listener.
     *
     * @param onCodeClickListener the on code click listener
     */
    public void setOnCodeClickListener(OnCodeClickListener onCodeClickListener) {
        this.onCodeClickListener = onCodeClickListener;
    }

    /**
     * Sets on mobile code submit listener.
     *
     * @param onMobileCodeSubmitListener the on mobile code submit listener
     */
    public void setOnMobileCodeSubmitListener(OnMobileCodeSubmitListener onMobileCodeSubmitListener) {
        this.onMobileCodeSubmitListener = onMobileCodeSubmitListener;
    }

    /**
     * Sets on voice code click listener.
     *
     * @param onVoiceCodeClickListener the on voice code click listener
     */
    public void setOnVoiceCodeClickListener(OnVoiceCodeClickListener onVoiceCodeClickListener) {
        this.onVoiceCodeClickListener = onVoiceCodeClickListener;
    }

    /**
     * Sets send code btn enable.
     *
     * @param enable the enable
     */
    public void setSendCodeBtnEnable(boolean enable) {
        // This state holds only until the next edit, when onTextChanged recomputes it from lengths
        // and the countdown.
        codeTxtView.setEnabled(enable);
    }

    /**
     * Sets show type.
     *
     * @param showType the show type
     */
    public void setShowType(int showType) {
        // Setting the same type clears nothing and only redraws.
        if (this.showType != showType) {
            // Each setText(null) fires the watcher while this.showType still holds the old type,
            // so the buttons are recomputed under the old rules. The ID-card field is not cleared.
            mobileEdtView.setText(null);
            codeEdtView.setText(null);
            // 从短信/语音验证码类型切换时停止倒计时
            if (this.showType == TYPE_MOBILE_CODE || this.showType == TYPE_MOBILE_VOICECODE) {
                stopCountDown();
            }
        }
        this.showType = showType;
        initViewUI();
    }

    /**
     * Sets submit detail.
     *
     * @param submitDetail the submit detail
     */
    public void setSubmitDetail(String submitDetail) {
        this.submitDetail = submitDetail;
        initViewUI();
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // countdown is set first so the immediate updateCountdown shows 59s at once. The first
        // scheduled tick then comes one second later.
        countdown = 1;
        codeTxtView.setEnabled(false);
        // A single-thread scheduler is enough for one repeating task.
        executorService = Executors.newScheduledThreadPool(1);
        updateCountdown();
        executorService.scheduleAtFixedRate(countDownRunnable, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Stop count down.
     */
    public void stopCountDown() {
        // Resetting to zero lets onTextChanged enable send-code again. This line enables it right
        // away whatever the phone length, until the next edit recomputes it.
        countdown = 0;
        codeTxtView.setEnabled(true);
        // Restores the idle label. If codeDetail is null, the TextView shows empty text.
        codeTxtView.setText(codeDetail);
        if (executorService != null) {
            // shutdownNow cancels the repeating task. Setting the field to null lets close and
            // setShowType call this method again without effect.
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * The interface On code click listener.
     */
    public interface OnCodeClickListener {
        /**
         * On code click.
         *
         * @param mobile the mobile
         */
        void onCodeClick(String mobile);
    }

    /**
     * The interface On voice code click listener.
     */
    public interface OnVoiceCodeClickListener {
        /**
         * On voice click.
         *
         * @param mobile the mobile
         */
        void onVoiceClick(String mobile);
    }

    /**
     * The interface On mobile code submit listener.
     */
    public interface OnMobileCodeSubmitListener {
        /**
         * On submit click.
         *
         * @param viewData the view data
         */
        void onSubmitClick(ViewData viewData);
    }

    /**
     * The type View data.
     */
    @Data
    public class ViewData {
        /**
         * Holds the three field values as they were at submit time. onMobileCodeSubmit fills them
         * without any validation.
         */
        private String mobile;
        private String code;
        private String idCard;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }

    public MobileCodeView(Context context, AttributeSet attrs) {

        // The XML inflation path: attrs is not null here, so the styled attributes are read and
        // initViewUI runs.
        super(context, attrs);
        init(context, attrs);
    }

    public MobileCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Same as the two-argument constructor. defStyleAttr only reaches the superclass and is
        // not used by init.
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
