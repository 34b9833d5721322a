/*
 * Contract between the card-opening screen and its presenter. The screen forwards taps, activity
 * results and the end of a successful flip, and the presenter drives it back through View to
 * animate, record status, hide the card or finish.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.content.Intent;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface CollectCardPresenter extends BasePresenter{

    void openCard();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void goToAllCards();

    interface View extends ErrorMessageView {

        void showOpening();

        void hideCard();

        void finish();

        void setOpenStatus(CollectCardInfo.Status status);
    }
}
