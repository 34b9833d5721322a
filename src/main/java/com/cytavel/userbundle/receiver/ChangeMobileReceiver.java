/*
 * Broadcast receiver that forwards a new mobile number to one registered callback. The callback
 * must be set before the broadcast arrives, or the event is dropped.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ChangeMobileReceiver extends BroadcastReceiver {
    public OnChangeMobileCallback changeMobileCallback;

    public void setChangeMobileCallback(OnChangeMobileCallback changeMobileCallback){
        this.changeMobileCallback = changeMobileCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared ignoring case, and a missing or empty "newMobile" extra is
        // ignored.
        if("com.cheyaoshi.mobile.change".equalsIgnoreCase(intent.getAction())){
            String newMobile = intent.getStringExtra("newMobile");
            if(!TextUtils.isEmpty(newMobile) && changeMobileCallback != null){
                changeMobileCallback.onMobileChanged(newMobile);
            }
        }
    }

    public interface OnChangeMobileCallback{
        void onMobileChanged(String mobile);
    }
}
