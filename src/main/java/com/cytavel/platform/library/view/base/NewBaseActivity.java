/*
 * Base activity that records when it was constructed, then in onCreate sets the layout from
 * getContentViewId before calling initView.
 */
package com.cytavel.platform.library.view.base;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class NewBaseActivity extends AppCompatActivity {

    protected long startTime;

    public NewBaseActivity() {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = getContentViewId();
        // A zero or negative id skips setContentView, so the subclass must build its views in
        // initView.
        if (resId > 0) {
            setContentView(resId);
        }
        initView(savedInstanceState);
    }

    public abstract int getContentViewId();

    public abstract void initView(@Nullable Bundle savedInstanceState);
}
