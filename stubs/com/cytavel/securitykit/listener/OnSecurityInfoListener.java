/*
 * Stand-in for the security kit SDK (not served): encrypts a text for the server with a key made
 * on this device (AES/GCM), the key named by kToken; the members this app calls.
 */
package com.cytavel.securitykit.listener;

import com.cytavel.securitykit.model.entity.SecurityInfo;

public interface OnSecurityInfoListener {
    void onSuccess(SecurityInfo data);

    void onFail(int errCode, String errMessage);
}
