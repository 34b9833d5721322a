/*
 * Reports a phone check's result through two callbacks, onSuccess or onFail, neither with
 * arguments.
 */
package com.cytavel.user.service.services.account.check.listener;

public interface IAccountCheckPhoneListener {
    void onSuccess();
    void onFail();
}
