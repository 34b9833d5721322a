/*
 * Listens for an "activity_finish_action" broadcast and calls the registered listener only when
 * the broadcast's "tag" extra matches this receiver's tag, ignoring case, so that one broadcast
 * can close only the activities registered under that tag.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 关闭activity的广播
 */
public class ActivityFinishReceiver extends BaseReceiver {

    public String tag;
    public OnReceiverFinishListener listener;

    public ActivityFinishReceiver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("activity_finish_action".equalsIgnoreCase(intent.getAction())) {
            String tag = intent.getStringExtra("tag");
            // An empty or missing tag extra, or no listener set, ignores the broadcast.
            if (!TextUtils.isEmpty(tag) && listener != null && tag.equalsIgnoreCase(this.tag)) {
                listener.onFinish();
            }
        }
    }

    public interface OnReceiverFinishListener {

        void onFinish();

    }
}
