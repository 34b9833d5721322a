package com.cytavel.library.lego.protocol;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 页面模块：由模块管理器按 key 添加，分配 id，接收页面事件与生命周期
 */
public interface IModule extends IDataHandler {
    String getKey();

    void setKey(String key);

    int getId();

    void setId(int id);

    String getPageKey();

    void setPageKey(String pageKey);

    MutableLiveData<ActionEvent> getEventData();

    void setEventData(MutableLiveData<ActionEvent> eventData);

    Observer<ActionEvent> getEventObserver();

    ILifeCircleListener getLifeCircleListener();

    void onAttachPage(ViewGroup rootView);

    void onAttachFragment(Fragment fragment);

    void onCreate();

    void onDestroy();
}
