/*
 * Shows two buttons labelled with formatted versions of the two mobile numbers held in the
 * LoginInfo passed in the intent, and sends a verification code to whichever number the user
 * picks. init reads the LoginInfo and isNew extras, binds the views and builds the presenter, then
 * asks it to format the numbers; the presenter hands the labels back through showPhones. Each
 * button click calls presenter.initSendCaptcha, with the argument order and typeStatus chosen by
 * the button and by isNew. System back and the top-bar back action both go through
 * presenter.startZmFreeCheck when UserUtils.needZmFreeCheck says so, and otherwise close the
 * screen. isNew also selects which analytics events are tracked on clicks, resume and destroy.
 */
package com.cytavel.userbundle.business.confirmphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.ui.view.HMUITopBar;
import com.cytavel.userbundle.business.confirmphone.presenter.UserConfirmPhonePresenter;
import com.cytavel.userbundle.business.confirmphone.presenter.UserConfirmPhonePresenterImpl;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.utils.UserUtils;

/**
 * -------------给用户确认使用新号还是老号。-------------
 *
 */
public class UserConfirmPhoneActivity extends BaseBackActivity implements UserConfirmPhonePresenter.View, View.OnClickListener, HMUITopBar.OnLeftActionClickListener {

    public HMUITopBar topBar;
    public TextView newPhoneTv, oldPhoneTv;

    public LoginInfo loginInfo;

    public UserConfirmPhonePresenter presenter;
    /**
     * Overwritten in init from the "isNew" extra, so it stays false only for intents that lack
     * that key.
     */
    public boolean isNew = false;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UserConfirmPhoneActivity.class);
        // The bundle must carry a serializable "LoginInfo" entry, because init dereferences it
        // without a null check.
        intent.putExtras(bundle);
        // This is written after putExtras, so it replaces any "isNew" value the bundle already
        // held, and start always opens the isNew flow.
        intent.putExtra("isNew", true);
        context.startActivity(intent);
    }

    @Override
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    public void showPhones(String newPhone, String oldPhone) {
        newPhoneTv.setText(newPhone);
        oldPhoneTv.setText(oldPhone);
        // Click listeners are attached only here, so the buttons stay inert until the presenter
        // has delivered the labels.
        newPhoneTv.setOnClickListener(this);
        oldPhoneTv.setOnClickListener(this);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_confirm_phone;
    }

    @Override
    public void init() {
        super.init();
        if (getIntent().getExtras() != null) {
            loginInfo = (LoginInfo) getIntent().getExtras().getSerializable("LoginInfo");
            isNew = getIntent().getExtras().getBoolean("isNew",false);
        }
        initViews();
        // The presenter is created after initViews because showPhoneNumbers calls straight back
        // into showPhones, which writes to the text views.
        presenter = new UserConfirmPhonePresenterImpl(this, this);
        setPresenter(presenter);
        // The first argument (getAliMobile) labels the new-phone button and the second (getMobile)
        // labels the old-phone button.
        presenter.showPhoneNumbers(loginInfo.getAliMobile(), loginInfo.getMobile());
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    public final void initViews() {
        topBar = (HMUITopBar) findViewById(R.id.NBar_02);
        newPhoneTv = (TextView) findViewById(R.id.new_phone_tv);
        oldPhoneTv = (TextView) findViewById(R.id.old_phone_tv);
        topBar.setOnLeftClickListener(this);
    }

    @Override
    public void onBackPressed() {
        UbtUtil.addPlatformClickBtn
                ("APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a", "APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a_\u8fd4\u56de", null);
        // When the check is needed, back does not close the screen, and the presenter's login
        // check takes over.
        if (UserUtils.needZmFreeCheck(loginInfo)) {
            presenter.startZmFreeCheck(loginInfo.getZmxyFreeResult());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_phone_tv) {
            if(isNew){
                ClickButtonEvent buttonEvent = new ClickButtonEvent("usr", "usr_AlipayLogin_change_phone", "usr_change_AlipayPhone");
                HiUBT.getInstance().track(buttonEvent);
                // The code goes to getAliMobile (uid); getMobile and getAliMobile are passed as
                // sceneObject and sceneParam, which the presenter forwards to the verification
                // screen only when isNew is true.
                presenter.initSendCaptcha(loginInfo.getAliMobile(), loginInfo.getMobile(),loginInfo.getAliMobile(),null, 4,isNew);
            }else{
                UbtUtil.addPlatformClickBtn
                        ("APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a", "APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a_\u662f\uff0c\u65b0\u53f7\u7801", null);
                // In the non-isNew flow the presenter uses only uid and typeStatus, so here that
                // is getAliMobile with 1.
                presenter.initSendCaptcha(loginInfo.getAliMobile(), loginInfo.getMobile(),loginInfo.getAliMobile(),null, 1,isNew);
            }
        } else if (v.getId() == R.id.old_phone_tv) {
            if(isNew){
                ClickButtonEvent buttonEvent = new ClickButtonEvent("usr", "usr_AlipayLogin_change_phone", "usr_NotChange_AlipayPhone");
                HiUBT.getInstance().track(buttonEvent);
                // For the old number the code goes to getMobile, with typeStatus 5 and the same
                // sceneObject and sceneParam as the new-number branch.
                presenter.initSendCaptcha(loginInfo.getMobile(), loginInfo.getMobile(),loginInfo.getAliMobile(),null, 5,isNew);
            }else{
                UbtUtil.addPlatformClickBtn
                        ("APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a", "APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a_\u5426\uff0c\u8001\u53f7\u7801", null);
                presenter.initSendCaptcha(loginInfo.getMobile(), loginInfo.getMobile(), loginInfo.getAliMobile(),null,2,isNew);
            }
        }
    }
    @Override
    public void onDestroy() {
        presenter = null;
        super.onDestroy();
        // The page-out event pairs with the page-view event sent in onResume, and both are sent
        // only for the isNew flow.
        if(isNew){
            PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("usr", "usr_AlipayLogin_change_phone");
            HiUBT.getInstance().track(pageViewOutEvent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen logs one more page view.
        if(isNew){
            PageViewEvent pageViewEvent = new PageViewEvent("usr", "usr_AlipayLogin_change_phone");
            HiUBT.getInstance().track(pageViewEvent);
        }
    }

    @Override
    public void onClick() {
        Logger.i("Login UserConfirmPhoneActivity back");
        UbtUtil.addPlatformClickBtn
                ("APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a", "APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a_\u8fd4\u56de", null);
        if(UserUtils.needZmFreeCheck(loginInfo)){
            presenter.startZmFreeCheck(loginInfo.getZmxyFreeResult());
        }else{
            finish();
        }
    }
}
