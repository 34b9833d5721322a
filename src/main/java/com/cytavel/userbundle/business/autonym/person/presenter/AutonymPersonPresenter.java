/*
 * Contract for the personal identity form: the view hands its entered name, ID card number and
 * country, or a back press, to the presenter, which can prefill, close, or show loading, error and
 * alert states.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface AutonymPersonPresenter extends BasePresenter {


    void submitPersonInfo(String name, String identityCard, String countryName);


    void onBack();


    interface View extends LoadingView, LoadingMessageView, ErrorMessageView, CustomerAlertView {

        void fillInfo(String name, String idNumber);


        void finish();
    }
}
