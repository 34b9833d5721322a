package com.cytavel.userbundle.business.changemobile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobilePresenter;
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobilePresenterImpl;

/**
 * Changing the account's phone number in two steps: the current number is checked first, then an
 * SMS code is sent to the new number and the new number is bound with that code.
 */
public class ChangeMobileActivity extends BaseBackActivity implements ChangeMobilePresenter.View {

    private ChangeMobilePresenter presenter;
    private View stepOneLayout;
    private View stepTwoLayout;
    private EditText currentMobileEdit;
    private EditText newMobileEdit;
    private EditText codeEdit;
    private TextView nextText;
    private TextView sendCodeText;
    private TextView submitText;

    @Override
    public int getContentView() {
        return R.layout.user_activity_change_mobile;
    }

    @Override
    public void init() {
        super.init();
        stepOneLayout = findViewById(R.id.change_mobile_step_one_ll);
        stepTwoLayout = findViewById(R.id.change_mobile_step_two_ll);
        currentMobileEdit = findViewById(R.id.change_mobile_current_et);
        newMobileEdit = findViewById(R.id.change_mobile_new_et);
        codeEdit = findViewById(R.id.change_mobile_code_et);
        nextText = findViewById(R.id.change_mobile_next_tv);
        sendCodeText = findViewById(R.id.change_mobile_send_code_tv);
        submitText = findViewById(R.id.change_mobile_submit_tv);
        presenter = new ChangeMobilePresenterImpl(this, this);
        setPresenter(presenter);
        nextText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.verifyCurrentMobile(currentMobileEdit.getText().toString().trim());
            }
        });
        sendCodeText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.requestCaptcha(newMobileEdit.getText().toString().trim());
            }
        });
        submitText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.submitBind(newMobileEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
            }
        });
        presenter.handleIntent(getIntent());
    }

    @Override
    public void resetInput() {
        newMobileEdit.setText("");
        codeEdit.setText("");
    }

    @Override
    public void showStep(int step) {
        stepOneLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        stepTwoLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextEnabled(boolean enable) {
        nextText.setEnabled(enable);
    }

    @Override
    public void onCaptchaPassed() {
        // The code field and the submit button take over once the code was sent.
        codeEdit.setVisibility(View.VISIBLE);
        submitText.setVisibility(View.VISIBLE);
        codeEdit.requestFocus();
    }
}
