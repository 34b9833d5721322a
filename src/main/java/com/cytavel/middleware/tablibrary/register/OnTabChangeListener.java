package com.cytavel.middleware.tablibrary.register;

/**
 * Told when the selected bottom tab changes.
 */
public interface OnTabChangeListener {

    void onTabChanged(int oldTabIndex, String oldTag, int newTabIndex, String newTag);
}
