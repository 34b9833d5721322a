/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.paybundle.model.entity;

/** What a page asks to pay (read from its JSON). */
public class HBPayData {

    private String apiAddress;
    private String actionName;
    private String amount;
    private int payType;

    public String getApiAddress() {
        return apiAddress;
    }

    public String getActionName() {
        return actionName;
    }

    public String getAmount() {
        return amount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
