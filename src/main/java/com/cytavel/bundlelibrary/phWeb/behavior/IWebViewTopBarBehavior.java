package com.cytavel.bundlelibrary.phWeb.behavior;

/** The top bar of a web page, as the "NavBar" bridge drives it. */
public interface IWebViewTopBarBehavior {

    void setRightAction(String action);

    void setRightActionWithUrl(String action, String url);

    void setTopBarVisibility(boolean visible);

    void setRightImgVisible(boolean isShow);

    default void setRightAction(String action, String url) {
        setRightActionWithUrl(action, url);
    }
}
