package com.cytavel.userbundle.business.autonym.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;

/**
 * The result of a real-name certification: submitted and under review (status 2) or failed
 * (status 3), with its title and text.
 */
public class AutonymResultActivity extends BaseBackActivity {

    public static void start(Context context, int accountStatus, int certStatus, boolean showRetry, boolean showBack,
                             String title, String desc, int errorCode) {
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra("accountStatus", accountStatus);
        intent.putExtra("isCertStatus", certStatus == 1);
        intent.putExtra("showRetry", showRetry);
        intent.putExtra("showBack", showBack);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("errorCode", errorCode);
        context.startActivity(intent);
    }

    public static void launch(Context context, int accountStatus, int certStatus, boolean showRetry, boolean showBack,
                              String title, String desc, int errorCode) {
        start(context, accountStatus, certStatus, showRetry, showBack, title, desc, errorCode);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_autonym_result;
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        int status = intent.getIntExtra("accountStatus", intent.getIntExtra("autonymResult", 2));
        String title = intent.getStringExtra("title");
        String desc = intent.getStringExtra("desc");
        if (TextUtils.isEmpty(title)) {
            title = getString(status == 3 ? R.string.autonym_failed : R.string.autonym_result_reviewing);
        }
        ((TextView) findViewById(R.id.autonym_result_title_tv)).setText(title);
        ((TextView) findViewById(R.id.autonym_result_desc_tv)).setText(desc);
        findViewById(R.id.autonym_result_btn).setOnClickListener(v -> finish());
    }
}
