package com.cytavel.bundlelibrary.business.presenter.invalid;

/**
 * Logs the user out on this device.
 */
public interface LogoutCommand {

    void execute();

    interface Callback {
        void onLogoutFinish();
    }
}
