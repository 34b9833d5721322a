package com.cytavel.bundlelibrary.web;

/** Told what the user does with the leave-page dialog of a web page. */
public interface WebPageCallback {

    void onDialogShow();

    void onCancelClick();

    void onContinueClick();
}
