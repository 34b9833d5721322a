package com.cytavel.userbundle.business.autonym.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenter;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenterImpl;

/**
 * The real-name form: name and ID number, submitted through AutonymPresenter. The extras of
 * start(context, bundle) say why it opens (openType) and where the result goes.
 */
public class AutonymActivity extends BaseBackActivity implements AutonymPresenter.View {

    public AutonymPresenter presenter;
    public EditText nameEdit;
    public EditText cardNoEdit;
    public TextView renameInfoTv;
    public TextView personAutonymTv;
    public TextView oldCheckTv;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AutonymActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_autonym;
    }

    @Override
    public void init() {
        super.init();
        AutonymStackManager.getInstance().addActivity(this);
        nameEdit = findViewById(R.id.autonym_name_edit);
        cardNoEdit = findViewById(R.id.autonym_card_no_edit);
        renameInfoTv = findViewById(R.id.autonym_rename_info_tv);
        personAutonymTv = findViewById(R.id.autonym_person_tv);
        oldCheckTv = findViewById(R.id.autonym_old_check_tv);
        findViewById(R.id.autonym_submit_btn).setOnClickListener(v ->
                presenter.onAutonymSubmit(nameEdit.getText().toString().trim(), cardNoEdit.getText().toString().trim()));
        personAutonymTv.setOnClickListener(v -> presenter.onPersonAutonym());

        presenter = new AutonymPresenterImpl(this, this);
        setPresenter(presenter);
        Intent intent = getIntent();
        presenter.initData(intent.getIntExtra("openType", getDefaultOpenType()),
                intent.getBooleanExtra("isCertStatus", false),
                intent.getStringExtra("callbackKey"),
                intent.getStringExtra("realName"),
                intent.getStringExtra("personalId"),
                intent.getStringExtra("desUrl"),
                intent.getStringExtra("source"),
                intent.getBooleanExtra("showPlatformHint", false));
    }

    public int getDefaultOpenType() {
        return AutonymFastActivity.OPEN_TYPE_NEW_CERT;
    }

    @Override
    public void showPersonAutonym(boolean show) {
        personAutonymTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRenameInfo(String originalName, String personalId) {
        renameInfoTv.setVisibility(View.VISIBLE);
        renameInfoTv.setText(getString(R.string.autonym_rename_info, originalName, personalId));
        cardNoEdit.setText(personalId);
    }

    @Override
    public void showOldCheck() {
        oldCheckTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        AutonymStackManager.getInstance().removeActivity(getClass().getSimpleName());
        super.onDestroy();
    }
}
