/*
 * Shared store handed to cards, through which cards and cells exchange a Bundle of values, plus
 * named subjects, host bridges and LiveData looked up by string key.
 */
package com.cytavel.platform.butcherknife.framework;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cytavel.platform.butcherknife.core.HostServiceBridge;

import io.reactivex.subjects.Subject;

import java.util.HashMap;

/**
 * Card/Cell 同级别协作主类
 */
public class WhiteBoard {
    /**
     * 全局属性存放
     */
    public Bundle extras;
    /**
     * 架构中的观察者信息实现，可随意取用
     */
    public HashMap<String, Subject> subjects;
    /**
     * 业务侧实现，外放给 Cell 的桥梁
     */
    public HashMap<String, HostServiceBridge> bridges;
    /**
     * 共享的 LiveData 属性
     */
    public HashMap<String, MutableLiveData> liveDataMap;

    public WhiteBoard() {
        this(null);
    }

    public WhiteBoard(Bundle extras) {
        this.extras = extras;
        // A null Bundle, including the one from the no-argument constructor, is replaced with an
        // empty one, so extras is never null after construction; the three maps also start empty.
        if (null == extras) this.extras = new Bundle();
        this.subjects = new HashMap<>();
        this.bridges = new HashMap<>();
        this.liveDataMap = new HashMap<>();
    }
}
