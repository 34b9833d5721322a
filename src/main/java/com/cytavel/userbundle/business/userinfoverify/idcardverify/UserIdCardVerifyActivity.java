/*
 * Screen where the user types an ID-card number to confirm their identity. When the input group
 * reports finished input, it goes to the presenter, which runs the check and calls back into the
 * screen through the View methods such as clearInput. The optional "name" extra decides which tip
 * text is shown. The presenter is built in init and dropped in onDestroy, and leaving by back
 * notifies the shared ID-card listener kept by AccountCheckIdCardCallBackUtil.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.user.service.services.account.check.listener.BaseAccountCheckIdCardListener;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.UserIdCardVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.UserIdCardVerifyPresenterImpl;

public class UserIdCardVerifyActivity extends BaseActivity implements UserIdCardVerifyPresenter.View, IInputEditTextGroupPresenter.OnInputFinishedListener {
    public TextView tipsTv;
    public InputEditTextGroup captchaGroup;

    public UserIdCardVerifyPresenter presenter;

    private void onBackClick(View v) {
        goBack();
    }

    public String userName;

    /**
     * Opens the screen with the given name as the "name" extra; a null or empty name makes init
     * show the general tip without a name.
     */
    public static void start(Context activity, String name) {
        activity.startActivity(new Intent(activity, UserIdCardVerifyActivity.class)
                .putExtra("name", name));
    }

    @Override
    public void clearInput() {
        captchaGroup.clearInputString();
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_idcard_verify;
    }

    @Override
    public void init() {
        super.init();
        tipsTv = findViewById(cn.com.zrent.app.R.id.tips_tv);
        captchaGroup = findViewById(cn.com.zrent.app.R.id.captcha_input_edittext_group);
        findViewById(cn.com.zrent.app.R.id.back_iv).setOnClickListener(view -> onBackClick(view));
        userName = getIntent().getStringExtra("name");
        // The activity is passed both as the Context and as the View the presenter calls back;
        // setPresenter then registers that presenter with the base activity.
        presenter = new UserIdCardVerifyPresenterImpl(this, this);
        setPresenter(presenter);
        captchaGroup.setOnInputFinishedListener(this);
        // Focusing the input group waits 500 ms; the null check covers the case where onDestroy
        // has already cleared captchaGroup before the delayed runnable runs.
        captchaGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaGroup != null) {
                    captchaGroup.active();
                }
            }
        }, 500);
        // Example: a name of "Li" picks the name-bearing description with "Li" filled into its
        // placeholder, while a missing or empty name picks the plain description.
        tipsTv.setText(TextUtils.isEmpty(userName) ? getString(cn.com.zrent.app.R.string.user_str_check_id_card_desc) : getString(cn.com.zrent.app.R.string.user_str_check_id_card_name_desc, userName));
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back calls onCancel on the shared ID-card listener, if one is registered.
        BaseAccountCheckIdCardListener listener = AccountCheckIdCardCallBackUtil.getListener();
        if (listener != null) {
            listener.onCancel();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        presenter = null;
        super.onDestroy();
        captchaGroup = null;
    }

    @Override
    public void onInputFinished(String input) {
        // Called by the input group once input is complete, and hands the whole string straight to
        // the presenter for the network check.
        presenter.verifyIdCard(input);
    }
}
