package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

import java.util.HashMap;

/**
 * A payment's tracking event: how it was paid, whether it went through, the amount and the user.
 */
public class PaymentLogEvent extends CustomUbtEvent {

    public PaymentLogEvent(String payWay, int payStatus, String categoryId, double payAmount, String userGuid) {
        super("payment", categoryId);
        HashMap<String, String> businessInfo = new HashMap<>();
        businessInfo.put("payWay", payWay);
        businessInfo.put("payStatus", String.valueOf(payStatus));
        businessInfo.put("payAmount", String.valueOf(payAmount));
        businessInfo.put("userGuid", userGuid);
        putAllBusinessInfo(businessInfo);
    }
}
