package com.cytavel.middleware.tablibrary;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

import cn.com.zrent.app.R;

/**
 * @description: 注册方式的tab容器
 *
 */
public class RegisterTabActivity extends AppCompatActivity {

    public RegisterTabView flags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // flags exists only after onCreate. Before that the getters below return 0, null or -1 and
        // the setters do nothing.
        flags = new RegisterTabView(this);
        setContentView(flags);
    }

    /**
     * 初始化 tab ui
     * @param defFragmentIndex 默认显示的 fragment index
     */
    public void initRegisterTabUI(int defFragmentIndex) {
        // Unlike the other methods this has no null check, so it must only be called after
        // onCreate.
        flags.initViewUI(defFragmentIndex);
    }

    /**
     * 获取原生主页 fragment layout id
     * @return 原生主页 fragment layout id
     */
    public int getAdvFragmentLayoutResId() {
        if (flags != null) {
            return flags.getAdvFragmentLayoutResId();
        }
        return 0;
    }

    /**
     * 获取原生主页容器
     */
    public FrameLayout getAdvFrameLayout() {
        if (flags != null) {
            // fl_adv is looked up inside the tab view, not in the activity's own layout.
            return (FrameLayout) flags.findViewById(R.id.fl_adv);
        }
        return null;
    }

    /**
     * 按 tag 配置对应 tab 的显示数据
     * @param tag tab tag
     * @param data tab 显示数据
     */
    public void configRegisterTab(String tag, RegisterItemData data) {
        if (flags != null) {
            flags.configRegisterTabByTag(tag, data);
        }
    }

    /**
     * 打开需要显示的 tab
     * @param index tab index
     */
    public void checkRegisterTabIndex(int index) {
        if (flags != null) {
            flags.checkRegisterTabIndex(index);
        }
    }

    /**
     * 展示 tag 对应的tab
     * @param tag tab tag
     */
    public void checkRegisterTabTag(String tag) {
        if (flags != null) {
            // Uses the tag overload of checkRegisterTabIndex.
            flags.checkRegisterTabIndex(tag);
        }
    }

    /**
     * 设置主页是否启用
     * @param enabled 是否启用
     */
    public void setHomePagesEnabled(boolean enabled) {
        if (flags != null) {
            flags.setHomePagesEnabled(enabled);
        }
    }

    public int getCurrentRegisterId() {
        if (flags != null) {
            // Reports the tab index from the current register data, not the tab's position in the
            // list.
            return flags.getCurrentRegisterData().getTabIndex();
        }
        return -1;
    }
}
