package com.cytavel.platform.butcherknife.cell;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * 卡片中的一个单元：随宿主生命周期回调，并创建自己的视图
 */
public interface CellInterface<V extends View> {

    void onCreate();

    V onCreateView(@Nullable ViewGroup parent);

    void onViewCreated(V contentView, @Nullable ViewGroup parent);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
