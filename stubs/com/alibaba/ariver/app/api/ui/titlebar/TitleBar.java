/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * A page's title bar, made by the host's RVViewFactory; what a bar does not do is left at nothing.
 */
package com.alibaba.ariver.app.api.ui.titlebar;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;

public interface TitleBar {
    void setTitle(String title, String subTitle, String image, String contentDesc, boolean fromJS);

    default void attachPage(Page page) {
    }

    default void resetPage(Page page) {
    }

    default void setTransparentTitle(String transparentTitle) {
    }

    default void setDivider(View divider) {
    }

    default Bitmap getImgTitle() {
        return null;
    }

    default String getSubTitle() {
        return null;
    }

    default String getTransparentTitle() {
        return null;
    }

    default int getTitleColor() {
        return 0;
    }

    default void setOptionMenu(String url) {
    }

    default void showOptionMenu(boolean show) {
    }

    default void setTitleColor(int bgColor, boolean translucent, boolean autoDark) {
    }

    default View getDivider() {
        return null;
    }

    default String getTitle() {
        return null;
    }

    default void showBackButton(boolean show) {
    }

    default void hideBackHome() {
    }

    default boolean needTinyPopMenu() {
        return false;
    }

    default void hideTinyMenu() {
    }

    default void showTitleLoading(boolean show) {
    }

    /** The bar's view, put above the page by the container. */
    default View getContent() {
        return null;
    }

    default void onDestroy() {
    }

    default void updateEmbedWebViewBackBt(Page page) {
    }
}
