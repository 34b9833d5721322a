/*
 * Exposes one entry point that opens the message center from a given Context.
 */
package com.cytavel.user.service.services.message;

import android.content.Context;

public interface IUserMessageService {


    /**
     * 消息中心跳转
     * @param context 上下文
     */
    void openMessageCenter(Context context);
}
