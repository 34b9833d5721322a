/*
 * One page of payment history as read from JSON: the transaction list and a count of orders.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@SuppressWarnings("WeakerAccess")
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class PayHistoryInfo {
    private ArrayList<PayDetailInfo> orderInfo;
    private int orderCount;
}
