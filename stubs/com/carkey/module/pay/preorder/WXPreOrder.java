// Stand-in for the pay module's WeChat pre-order holder (not served): keeps the WeChat app id.
package com.carkey.module.pay.preorder;

public class WXPreOrder {
    public static String APP_ID;
}
