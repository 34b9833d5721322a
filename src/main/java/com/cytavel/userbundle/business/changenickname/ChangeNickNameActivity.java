/*
 * Screen for editing the user's nickname. A text watcher keeps the text within 12 characters,
 * mirrors it into the nickname field and recolours the top bar's right action for empty versus
 * non-empty input. The send key or the view callback submitNickname passes a non-empty nickname to
 * the presenter. Back presses go through the presenter. The keyboard is hidden when the screen
 * finishes, and page-view events are sent from onResume and onDestroy.
 */
package com.cytavel.userbundle.business.changenickname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.changenickname.presenter.ChangeNickNamePresenter;
import com.cytavel.userbundle.business.changenickname.presenter.ChangeNickNamePresenterImpl;
import com.cytavel.userbundle.ubt.UserLoginUbt;

public class ChangeNickNameActivity extends BaseBackActivity implements ChangeNickNamePresenter.View {
    public EditText nicknameEditText;
    public String nickname;
    public ChangeNickNamePresenter presenter;

    /**
     * Uses startActivityForResult only for an Activity context; any other context starts it
     * plainly and no result comes back.
     */
    public static void launchForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ChangeNickNameActivity.class);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        nicknameEditText = (EditText) findViewById(R.id.nickname_et);
        // The presenter is created before the listeners below so that they can call it;
        // checkSecurityPswGuide runs right after creation.
        presenter = new ChangeNickNamePresenterImpl(this, this);
        presenter.checkSecurityPswGuide();
        nicknameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field holds the latest text and is what submitNickname sends.
                nickname = s.toString();
                if (!TextUtils.isEmpty(nickname)) {
                    // The right action is coloured differently for non-empty and empty text.
                    topBar.setRightActionColor(R.color.color_B2);
                    // Typing a 13th character removes the one at index 12, leaving 12 and showing
                    // the limit message. The delete edits the Editable, so this watcher runs again
                    // with 12 characters.
                    if (nickname.length() > 12) {
                        s.delete(12, 13);
                        nickname = s.toString();
                        showMessage(getString(R.string.nickname_length_limit));
                    }
                } else {
                    topBar.setRightActionColor(R.color.text_color_cccccc);
                }
            }
        });

        nicknameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitNickname();
                }
                // Returns true for every action, so the editor's default handling is consumed even
                // when the action is not send.
                return true;
            }
        });
    }

    @Override
    public void finish() {
        // Hides the soft keyboard for the field's window before the activity closes.
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //强制隐藏键盘
        imm.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), 0);
        super.finish();
    }

    @Override
    public void goBack() {
        // Back navigation is left to the presenter, which decides how the screen closes.
        presenter.back();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getContentView() {
        // The layout comes from another module's resource class.
        return com.cytavel.hellobikeatlas.R.layout.user_activity_change_nick_name;
    }

    @Override
    public void onBackPressed() {
        presenter.back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; no other presenter cleanup is done here.
        if (null != presenter) {
            presenter = null;
        }
        UserLoginUbt.INSTANCE.onUserPageViewEvent(this, "platform", "platform_exchange_name", null, null, null);
    }

    @Override
    public void submitNickname() {
        // Empty or never-typed input is ignored, so nothing is sent.
        if (!TextUtils.isEmpty(nickname)) {
            presenter.changeNickName(nickname);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UserLoginUbt.INSTANCE.onUserPageViewOutEvent(this, "platform", "platform_exchange_name", null, null, null);
    }
}
