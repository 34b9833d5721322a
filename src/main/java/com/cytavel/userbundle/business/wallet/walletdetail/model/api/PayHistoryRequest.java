/*
 * Builds a request to the "user.deposit.detail" API for a page of payment history, where limit
 * sets the page size and offset sets the start position. The base class requires a logged-in user.
 * The response body is parsed into PayHistoryInfo, the class returned by getDataClazz. Each setter
 * returns the request so calls can be chained.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.api;

import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON fields are ignored instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryRequest extends UserMustLoginApiRequest<PayHistoryInfo> {

    public PayHistoryRequest() {
        super("user.deposit.detail");
    }

    private int limit;
    private int offset;
    private String token;

    @Override public Class<PayHistoryInfo> getDataClazz() {
        return PayHistoryInfo.class;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    @Override public String getToken() {
        return this.token;
    }

    public PayHistoryRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public PayHistoryRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public String toString() {
        return "PayHistoryRequest(limit=" + getLimit() + ", offset=" + getOffset()
                + ", token=" + getToken() + ")";
    }

    /**
     * Overrides the base setter so it returns this subclass type and chained calls keep the paging
     * setters.
     */
    @Override
    public PayHistoryRequest setToken(String token) {
        this.token = token;
        return this;
    }
}
