package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/**
 * Supplies a registered tab's item data when it is shown unselected or selected; a null selected
 * item keeps the current tab. Registrars answer under either pair of names (getNormalItemData /
 * getSelectedItemData or onTabUnselected / onTabSelected); each pair hands on to the other.
 */
public interface ITabRegisterCallback {

    default RegisterItemData getNormalItemData(Context context, int index) {
        return onTabUnselected(context, index);
    }

    default RegisterItemData getSelectedItemData(Context context, int index) {
        return onTabSelected(context, index);
    }

    default RegisterItemData onTabUnselected(Context context, int index) {
        return getNormalItemData(context, index);
    }

    default RegisterItemData onTabSelected(Context context, int index) {
        return getSelectedItemData(context, index);
    }
}
