/*
 * Stand-in for the security kit SDK (not served): encrypts a text for the server with a key made
 * on this device (AES/GCM), the key named by kToken; the members this app calls.
 */
package com.cytavel.securitykit.model.entity;

import java.util.List;

public class SecurityInfo {
    private final String kToken;
    private final List<String> encryptList;

    public SecurityInfo(String kToken, List<String> encryptList) {
        this.kToken = kToken;
        this.encryptList = encryptList;
    }

    public String getKToken() {
        return kToken;
    }

    public List<String> getEncryptList() {
        return encryptList;
    }
}
