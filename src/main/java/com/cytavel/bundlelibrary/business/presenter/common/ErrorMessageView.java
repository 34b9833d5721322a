package com.cytavel.bundlelibrary.business.presenter.common;

public interface ErrorMessageView {

    void showError(String error);
}
