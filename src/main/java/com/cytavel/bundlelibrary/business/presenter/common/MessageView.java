package com.cytavel.bundlelibrary.business.presenter.common;

public interface MessageView {

    void showMessage(String message);
}
