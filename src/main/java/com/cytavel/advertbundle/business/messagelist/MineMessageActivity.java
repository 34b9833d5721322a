package com.cytavel.advertbundle.business.messagelist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.zrent.app.R;

/**
 * The activity centre ("/activity_center"): the user's activity messages. No message source is in
 * the app, so the screen shows its title and that there are none.
 */
public class MineMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_mine_message);
        findViewById(R.id.ad_message_back).setOnClickListener(v -> finish());
    }
}
