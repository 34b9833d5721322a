/*
 * Defines the contract between the collect-all-card screen and its presenter. The screen calls the
 * top-level actions, and the presenter drives the screen through the nested View setters.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface CollectAllCardPresenter extends BasePresenter {

    void bindCardInfo();

    void loadImage(ImageView imageView, String imageUrl, boolean isAds);

    void close();

    void share();

    void openReward();

    /**
     * View also extends the shared loading and message views. This is why the presenter can call
     * hideLoading on it after the share request ends.
     */
    interface View extends BaseView, MessageView, ErrorMessageView, LoadingView {

        LinearLayout getCardsLayout();

        void setLogoState(boolean isHb);

        void setTitleImageRes(int res);

        void setTitleText(String title);

        void setMsgText(String msg);

        void showCollectState(boolean isCollectAll, int rewardType);

        void loadLogo(String logoUrl);

        void loadTitleImage(String imageUrl, boolean isAds);

    }

}
