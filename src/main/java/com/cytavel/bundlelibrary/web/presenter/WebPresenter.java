package com.cytavel.bundlelibrary.web.presenter;

import android.webkit.WebView;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.callback.JsShareCallback;

/** The web page's presenter: the top bar's right action (history, service, shares) and shares. */
public interface WebPresenter extends BasePresenter {

    void initDealHistoryMenu();

    void initCustomServiceMenu();

    void initRideShareMenu(RideSharePro rideSharePro);

    void releaseScreenshotObserver();

    void showEventShare(EventSharePro pro);

    void initEventShareMenu(EventSharePro pro, boolean invokeJsCallback);

    void showPageShare(DirectSharePro pro);

    void shareDirect(DirectSharePro sharePro, JsShareCallback jsShareCallback);

    interface OnRightActionClickListener {
        void onRightActionClick();
    }

    /** The web page the presenter drives. */
    interface View {
        WebView getWebView();

        void setRightText(String text);

        void setRightActionListener(OnRightActionClickListener listener);

        void setRightActionVisible(boolean visible);

        void setTopBarVisible(boolean visible);

        void setPageTitle(String title);

        void setWebClientEnabled(boolean enabled);

        void loadPageData();

        void onPageReady();

        void shareDirectDefault(DirectSharePro shareData);

        void onBackIntercepted();
    }
}
