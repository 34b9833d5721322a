package com.cytavel.bundlelibrary.business.presenter.common;

public interface LoadingMessageView {

    void showLoading(String message);
}
