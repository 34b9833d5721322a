/*
 * Routes the login and logout broadcast actions to the matching callback of the listener given
 * through setListener, and ignores any other action.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.Context;
import android.content.Intent;

public class LoginOrOutReceiver extends BaseReceiver {

    public OnLoginOrOutListener listener;

    public LoginOrOutReceiver() {
    }

    public void setListener(OnLoginOrOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared ignoring case, and the listener is called directly, so it has to be
        // set before either broadcast arrives.
        if ("com.cytavel.login.action".equalsIgnoreCase(intent.getAction())) {
            listener.onLoginSuccess();
        } else if ("com.cytavel.logout.action".equalsIgnoreCase(intent.getAction())) {
            listener.onLogoutSuccess();
        }
    }

    public interface OnLoginOrOutListener {

        void onLoginSuccess();

        void onLogoutSuccess();
    }
}
