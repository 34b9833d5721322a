/*
 * Handles the user-module notify broadcast that UserHomeRegisterTabServiceImpl registers locally.
 * For the autonym type, it opens AutonymResultActivity when the status is 3 and that activity is
 * not already running.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;

public class UserGlobalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String type = intent.getStringExtra("type");
        if ("com.cytavel.userbundle.action_notify".equalsIgnoreCase(action) && "type.autonym".equalsIgnoreCase(type)) {
            // -99 is used when the extra is absent; it never equals 3, so nothing opens.
            int autonymStatus = intent.getIntExtra("status", -99);
            showAutonymResult(context, autonymStatus);
        }
    }

    public final void showAutonymResult(Context context, int autonymStatus) {
        if (autonymStatus == 3) {
            if (!SystemUtils.isActivityRunning(context, AutonymResultActivity.class.getName())) {
                Intent intent = new Intent(context, AutonymResultActivity.class);
                intent.putExtra("autonymResult", autonymStatus);
                // NEW_TASK lets the start succeed from a non-activity context such as the
                // application context the receiver is registered with. SINGLE_TOP keeps a second
                // copy from being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
