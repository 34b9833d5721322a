/*
 * Holds one wallet transaction as read from JSON, with Lombok generating its accessors, equals,
 * hashCode and toString. The constants name the integer codes found in payType, status and type.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@SuppressWarnings("WeakerAccess")
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class PayDetailInfo {
    //支付类型
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_WALLET = 3;
    /**
     * Payment method codes are not sequential: 3 is followed by 8.
     */
    public static final int PAYTYPE_ALI_MINI_PROGRAM = 8;

    //订单状态，1表示已支付，0表示预支付未支付，-1已支付退款中，-2已支付退款成功
    public static final int STATUS_REFUNDING = -1;
    public static final int STATUS_REFUNDSUCCESS = -2;
    public static final int STATUS_NOPAY = 0;
    public static final int STATUS_PAYED = 1;

    //交易类型
    public static final int TYPE_DEPOSIT_PAY = 0;
    public static final int TYPE_BIKE_PAY = 1;
    public static final int TYPE_DEPOSIT_REFUND = 2;
    public static final int TYPE_SHARE_REWARD = 3;
    public static final int TYPE_DEPOSIT_REWARD = 4;
    public static final int TYPE_RIDE_PRICE = 5;
    public static final int TYPE_ORDER_REFUND = 6;
    public static final int TYPE_DEPOSIT_DISCOUNT = 8;
    public static final int TYPE_SHARE_FRIEND_REWARD = 7;
    public static final int TYPE_BUY_VIP = 10;
    public static final int TYPE_PENALTY = 14;
    public static final int TYPE_PENALTY_DRAW_BACK = 15;
    public static final int TYPE_RIDE_CARD_BUY = 20;



    private int payType;
    /**
     * The amount is kept as a string and passed straight into the adapter's display template.
     */
    private String money;
    //订单状态，1表示已支付，0表示预支付未支付，-1已支付退款中，-2已支付退款成功
    private int status;
    private int type;
    private String typeName;
    /**
     * Read by the adapter as epoch milliseconds.
     */
    private long updateTime;
    private String extText;
    private String payTypeName;
}
