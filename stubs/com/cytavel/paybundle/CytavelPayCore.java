/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.paybundle;

import android.app.Activity;

import com.cytavel.paybundle.model.entity.HBPayData;

public class CytavelPayCore implements ICytavelPay {

    public static final int CODE_UNPAID = -1;

    private final Activity activity;
    private String token;
    private String apiAddress;

    public CytavelPayCore(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void pay(HBPayData payData, IHBPayExecuteListener listener) {
        listener.onStart();
        listener.onPayResult(CODE_UNPAID, token == null ? "not logged in" : "unpaid");
    }

    @Override
    public void registerTokenKey(String token, String key) {
        this.token = token;
    }

    @Override
    public void registerLocation(String street, String city, String cityCode) {
    }

    @Override
    public void registerParam(String apiAddress, String appVersion, String channel) {
        this.apiAddress = apiAddress;
    }

    @Override
    public void setDebug(boolean debug) {
    }
}
