package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/**
 * @description: tab注册接口
 *
 */
public interface ITabRegister {
    /**
     * RegisterManager reads the tab index and tag from this data for uniqueness checks and
     * ordering.
     */
    RegisterData getRegisterData();

    /**
     * Item data shown for the tab at index when it is not selected.
     */
    RegisterItemData getNormalItemData(Context context , int index);

    RegisterItemData getSelectedItemData(Context context, int index);

    /**
     * 设置 ITabRegisterCallback，用来动态配置 tab
     * @param callback ITabRegisterCallback
     */
    void setRegisterCallback(ITabRegisterCallback callback);

    /** setRegisterCallback under the name some registrars call it by. */
    default void setTabRegisterCallback(ITabRegisterCallback callback) {
        setRegisterCallback(callback);
    }

    /** The tab's registration as its configuration (its tag names the tab). */
    default RegisterData getTabConfig() {
        return getRegisterData();
    }

    /** The tab's own normal and selected item data, as registered. */
    default RegisterData getItemDataProvider() {
        return getRegisterData();
    }
}
