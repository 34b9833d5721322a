/*
 * Extends BaseRomateViewPresenter with one listener, which is handed the entered text once input
 * is finished.
 */
package com.cytavel.user.service.services.views.presenter;

/**
 * 输入控件展示controller
 */
public interface IInputEditTextGroupPresenter extends BaseRomateViewPresenter {

    interface OnInputFinishedListener {
        void onInputFinished(String inputText);
    }

    void setOnInputFinishedListener(OnInputFinishedListener listener);
}
