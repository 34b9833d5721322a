/*
 * Default ITabRegister that holds one RegisterData and an optional callback. When a callback is
 * set, it supplies both the normal and selected item data; otherwise the data's own unselected and
 * selected items are returned, and the context and index are not used.
 */
package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/**
 * @description: tab默认注册方式
 *
 */
public class TabRegister implements ITabRegister {
    public RegisterData data;
    public ITabRegisterCallback callback;

    public TabRegister(RegisterData data) {
        this(data, null);
    }

    /**
     * The callback may be null here and can be set or replaced later through setRegisterCallback.
     */
    public TabRegister(RegisterData data, ITabRegisterCallback callback) {
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void setRegisterCallback(ITabRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public RegisterData getRegisterData() {
        return data;
    }

    @Override
    public RegisterItemData getNormalItemData(Context context, int index) {
        // A set callback takes over entirely; the registered unselected item is then not
        // consulted.
        if (callback != null) return callback.getNormalItemData(context, index);
        return data.getUnselectedItem();
    }

    @Override
    public RegisterItemData getSelectedItemData(Context context, int index) {
        if (callback != null) return callback.getSelectedItemData(context, index);
        return data.getSelectedItem();
    }
}
