package com.cytavel.platform.service.mainpage;

import androidx.lifecycle.LifecycleObserver;

/**
 * 首页生命周期观察者：首页创建时把每个注册的实现加到自己的 Lifecycle 上
 */
public interface MainPageLifeCycleObserver extends LifecycleObserver {
}
