package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/**
 * Supplies a registered tab's item data when it is shown unselected or selected; a null selected
 * item keeps the current tab.
 */
public interface ITabRegisterCallback {

    RegisterItemData getNormalItemData(Context context, int index);

    RegisterItemData getSelectedItemData(Context context, int index);
}
