/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.ui.titlebar;

public interface TitleBar {
    void setTitle(String title, String subTitle, String image, String contentDesc, boolean fromJS);
}
