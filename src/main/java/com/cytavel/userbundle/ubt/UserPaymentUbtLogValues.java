/*
 * Builds analytics events describing a payment. String constants give category labels, and the int
 * codes 1 to 3 select the payment-way label. Both factory methods map payType and payStatus the
 * same way, and on each call they read the current user's guid by parsing the user info JSON
 * stored through DBAccessor. getPayment returns a PaymentLogEvent, while getPaymentEvent packs the
 * same values as strings into a CustomUbtEvent named payment.
 */
package com.cytavel.userbundle.ubt;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.ubt.PaymentLogEvent;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

public class UserPaymentUbtLogValues {
    /**
     * Category labels for the categoryId argument, which both factory methods pass through
     * unchanged.
     */
    public static final String CATEGORY_ID_BIKE_RIDE_CARD = "购买单车骑行卡";
    public static final String CATEGORY_ID_DEPOSIT_PAY_CARD = "激活流程免押购卡";
    public static final String CATEGORY_ID_DEPOSIT_FREE_CARD_KEEP = "续费免押购卡";
    public static final String CATEGORY_ID_DEPOSIT_PAY = "激活流程交押金";
    public static final String CATEGORY_ID_NOTALLOW_REFUND_PAY = "退押欠费直接支付";
    public static final String CATEGORY_ID_RIDE_OVER_BIKE = "单车骑行结束单笔支付";
    public static final String CATEGORY_ID_EBIKE_CARD_GIFT = "购买助力车券礼包";
    public static final String CATEGORY_ID_PAY_BALANCE = "充余额";
    public static final String CATEGORY_ID_RIDE_OVER_EBIKE = "助力车骑行结束单笔支付";
    public static final String CATEGORY_ID_ARREARS_PAY = "欠费支付台支付";

    public static final String FLAG_TYPE_CARD_TYPE = "卡类型";
    public static final String FLAG_VALUE_BIKE_TIMES_CARD_NORMAL = "单车普通次卡";
    public static final String FLAG_VALUE_BIKE_DEPOSIT_NORMAL = "单车普通月卡";
    public static final String FLAG_VALUE_BIKE_DEPOSIT_FREE = "单车免押月卡";

    /**
     * Codes accepted in payType; any other value yields an empty payment-way label.
     */
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;


    /**
     * @param payType 1微信;2支付宝;3余额;
     * @deprecated
     */
    @Deprecated
    public static PaymentLogEvent getPayment(int payType, int payStatus, String categoryId, double payAmount){
        String type;
        if (payType == PAYTYPE_BALANCE) {
            type = "余额";
        } else if (payType == PAYTYPE_ALI) {
            type = "支付宝";
        } else if(payType == PAYTYPE_WX) {
            type = "微信";
        } else {
            type = "";
        }
        // Any status other than 0 is reported as 1, so payStatus 2 or -1 both log 1.
        int status = 1;
        if(payStatus == 0){
            status = 0;
        }
        // The guid is parsed from the stored user info JSON on each call, and nothing is cached
        // between calls.
        String userGuid = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getUserInfoJson(), UserInfo.class).getGuid();
        return new PaymentLogEvent(type, status, categoryId, payAmount, userGuid);
    }

    /**
     * Same mapping as getPayment, but the result is a generic CustomUbtEvent whose business info
     * holds payWay, payStatus, payAmount and userGuid as strings.
     */
    public static CustomUbtEvent getPaymentEvent(int payType, int payStatus, String categoryId, double payAmount){
        String type;
        if (payType == PAYTYPE_BALANCE) {
            type = "余额";
        } else if (payType == PAYTYPE_ALI) {
            type = "支付宝";
        } else if(payType == PAYTYPE_WX) {
            type = "微信";
        } else {
            type = "";
        }
        int status = 1;
        if(payStatus == 0){
            status = 0;
        }
        String userGuid = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getUserInfoJson(), UserInfo.class).getGuid();

        HashMap<String, String> businessInfo = new HashMap<>();
        businessInfo.put("payWay", type);
        businessInfo.put("payStatus", String.valueOf(status));
        // String.valueOf on a double uses Java's default format, so 12.5 becomes "12.5" and 3
        // becomes "3.0".
        businessInfo.put("payAmount", String.valueOf(payAmount));
        businessInfo.put("userGuid", userGuid);

        // The event name is always payment, and categoryId goes in as the second argument.
        CustomUbtEvent customUbtEvent = new CustomUbtEvent("payment", categoryId);
        customUbtEvent.putAllBusinessInfo(businessInfo);
        return customUbtEvent;
    }
}
