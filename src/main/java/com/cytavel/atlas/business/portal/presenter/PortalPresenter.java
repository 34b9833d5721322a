/*
 * Defines the contract between the launch screen and its presenter. The presenter reacts to the
 * launch intent, splash end, advert completion, privacy consent, window focus and login or logout
 * broadcasts. The nested View shows or hides loading, guide and advert states and error messages.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

public interface PortalPresenter extends BasePresenter, LoginOrOutReceiver.OnLoginOrOutListener {

    void handleIntent(Intent intent);

    void afterLoadAdvert();

    void runUmengTask();

    void onSplashFinished();

    void onWindowFocusChanged(boolean hasFocus);

    void onPrivacyAgreed();

    interface View extends ErrorMessageView {

        void showAdvert();

        void showLoading();

        void hideLoading();

        void refreshLogoutState();

        void showGuide();

        void setAdvertShown(boolean shown);
    }

    void enableUbtTracking();
}
