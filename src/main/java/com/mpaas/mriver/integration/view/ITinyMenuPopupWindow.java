package com.mpaas.mriver.integration.view;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;

import java.util.List;

/**
 * The menu panel that a mini program's title bar opens from its option menu.
 */
public interface ITinyMenuPopupWindow {

    boolean isShowMenu();

    boolean isShowing();

    void showMenu(Context context);

    void doDismissWithAnimation(boolean need);

    void setCurrentAppId(String appId);

    void setH5Page(Page page);

    void setMenus(List<TinyMenuItemData> list);

    void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener);

    interface OnMenuWindowDismissListener {
        void onDismiss(ITinyMenuPopupWindow window);
    }
}
