package com.cytavel.library.lego.core;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cytavel.library.lego.engine.ExtensionCallBack;
import com.cytavel.library.lego.engine.LayoutConfig;
import com.cytavel.library.lego.protocol.ActionEvent;
import com.cytavel.library.lego.protocol.IModule;
import com.cytavel.library.lego.protocol.ILifeCircleListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 模块管理器：按 key 保存模块（保持添加顺序），分发页面事件与生命周期
 */
public abstract class ModuleManager<T extends IModule> {
    private final LegoRecyclerView recyclerView;
    private final IModuleProvider<T> moduleProvider;
    private final LinkedHashMap<String, T> moduleMap = new LinkedHashMap<>();
    private final List<ILifeCircleListener> lifeCircleListeners = new ArrayList<>();
    private final List<Observer<ActionEvent>> observers = new ArrayList<>();
    private final MutableLiveData<ActionEvent> eventData = new MutableLiveData<>();
    private int moduleIndex;
    private Fragment fragment;
    private ExtensionCallBack extensionCallBack;
    private LayoutConfig.DataRefreshStrategy dataRefreshStrategy = LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE;

    public ModuleManager(LegoRecyclerView recyclerView, IModuleProvider<T> moduleProvider) {
        this.recyclerView = recyclerView;
        this.moduleProvider = moduleProvider;
    }

    public abstract void addModule(T module);

    public LegoRecyclerView getRecyclerView() { return recyclerView; }

    public LegoRecyclerView getParentView() { return recyclerView; }

    public Context getContext() { return recyclerView.getContext(); }

    public IModuleProvider<T> getModuleProvider() { return moduleProvider; }

    public Map<String, T> getModuleMap() { return moduleMap; }

    public List<T> getModules() { return new ArrayList<>(moduleMap.values()); }

    public T getModule(String key) { return moduleMap.get(key); }

    public int getModuleIndex() { return moduleIndex; }

    public void setModuleIndex(int moduleIndex) { this.moduleIndex = moduleIndex; }

    public void setIdCounter(int id) { this.moduleIndex = id; }

    public int getIdCounter() { return moduleIndex; }

    public Fragment getFragment() { return fragment; }

    public void setFragment(Fragment fragment) { this.fragment = fragment; }

    public ExtensionCallBack getExtensionCallBack() { return extensionCallBack; }

    public void setExtensionCallBack(ExtensionCallBack extensionCallBack) { this.extensionCallBack = extensionCallBack; }

    public List<ILifeCircleListener> getLifeCircleListeners() { return lifeCircleListeners; }

    public LayoutConfig.DataRefreshStrategy getDataRefreshStrategy() { return dataRefreshStrategy; }

    public void setDataRefreshStrategy(LayoutConfig.DataRefreshStrategy strategy) { this.dataRefreshStrategy = strategy; }

    /** 所有模块共用的事件通道 */
    public MutableLiveData<ActionEvent> getEventData() { return eventData; }

    public void observeEvent(Observer<ActionEvent> observer) {
        observers.add(observer);
        getEventData().observeForever(observer);
    }

    public void forEachCard(Function1<Map.Entry<String, T>, Unit> action) {
        for (Map.Entry<String, T> entry : new ArrayList<>(moduleMap.entrySet())) {
            action.invoke(entry);
        }
    }

    public T getLastModule() {
        T last = null;
        for (T module : moduleMap.values()) {
            last = module;
        }
        return last;
    }

    /** 列表中所有条目数 */
    public int getItemCount() {
        return recyclerView.getTotalItemCount();
    }

    /** 列表位置所属的模块 */
    public T getCardAt(int position) {
        LayoutViewAdapter adapter = recyclerView.getAdapterByPosition(position);
        if (adapter == null) {
            return null;
        }
        for (T module : moduleMap.values()) {
            if (module.getId() == adapter.getCardId()) {
                return module;
            }
        }
        return null;
    }

    public void onModuleAttached(T module) {
    }

    public void onPageAttached() {
        for (T module : moduleMap.values()) {
            onModuleAttached(module);
        }
    }

    public void onStart() {
        for (ILifeCircleListener listener : lifeCircleListeners) {
            listener.onStart();
        }
    }

    public void onStop() {
        for (ILifeCircleListener listener : lifeCircleListeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (ILifeCircleListener listener : lifeCircleListeners) {
            listener.onDestroy();
        }
        for (Observer<ActionEvent> observer : observers) {
            getEventData().removeObserver(observer);
        }
        observers.clear();
        for (T module : moduleMap.values()) {
            module.onDestroy();
        }
    }
}
