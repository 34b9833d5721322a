package com.cytavel.bundlelibrary.business.presenter.common;

public interface LoadingView {

    void showLoading();

    void hideLoading();
}
