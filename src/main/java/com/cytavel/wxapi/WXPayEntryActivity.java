/*
 * Entry activity for payment results that fixes orientation and loads the payment app id from
 * manifest meta-data before the base payment activity is created.
 */
package com.cytavel.wxapi;

import android.os.Bundle;

import com.blankj.utilcode.util.MetaDataUtils;
import com.carkey.module.pay.preorder.WXPreOrder;
import com.carkey.module.wxapi.WXPayActivity;
import com.cytavel.paycommon.util.OrientationUtils;

public class WXPayEntryActivity extends WXPayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OrientationUtils.fixOrientation(this);
        WXPreOrder.APP_ID = MetaDataUtils.getMetaDataInApp("WX_APP_ID");
        super.onCreate(savedInstanceState);
    }
}
