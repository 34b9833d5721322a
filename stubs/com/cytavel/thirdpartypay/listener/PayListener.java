/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.thirdpartypay.listener;

public interface PayListener<T> {
    void onPaySuccess(T result);

    void onPayFailed(int code, String msg);
}
