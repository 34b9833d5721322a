/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.paybundle;

import com.cytavel.paybundle.model.entity.HBPayData;

public interface ICytavelPay {

    interface IHBPayExecuteListener {
        void onStart();

        /** code 0 is paid, anything else is not. */
        void onPayResult(int code, String msg);
    }

    void pay(HBPayData payData, IHBPayExecuteListener listener);

    void registerTokenKey(String token, String key);

    void registerLocation(String street, String city, String cityCode);

    void registerParam(String apiAddress, String appVersion, String channel);

    void setDebug(boolean debug);
}
