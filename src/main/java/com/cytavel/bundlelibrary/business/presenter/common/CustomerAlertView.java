package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A screen that shows an alert with up to two buttons; each button runs its action, if any, after
 * the alert is dismissed.
 */
public interface CustomerAlertView {

    void showAlert(int type, String title, String message, String positiveText, String negativeText,
                   Runnable onPositive, Runnable onNegative);
}
