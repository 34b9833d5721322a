/*
 * Stand-in for the security kit SDK (not served): encrypts a text for the server with a key made
 * on this device (AES/GCM), the key named by kToken; the members this app calls.
 */
package com.cytavel.securitykit;

import android.app.Activity;
import android.util.Base64;

import com.cytavel.securitykit.listener.OnSecurityInfoListener;
import com.cytavel.securitykit.model.entity.SecurityInfo;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class HelloSecurityKit {

    private static final String K_TOKEN = UUID.randomUUID().toString();
    private static SecretKey sKey;

    private final Activity activity;
    private final String fingerPrint;

    public HelloSecurityKit(Activity activity, String fingerPrint) {
        this.activity = activity;
        this.fingerPrint = fingerPrint;
    }

    public void encryptText(String text, OnSecurityInfoListener listener) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            listener.onSuccess(new SecurityInfo(K_TOKEN,
                    Collections.singletonList(Base64.encodeToString(out, Base64.NO_WRAP))));
        } catch (Exception e) {
            listener.onFail(-1, e.getMessage());
        }
    }

    private static synchronized SecretKey key() throws Exception {
        if (sKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            sKey = generator.generateKey();
        }
        return sKey;
    }
}
