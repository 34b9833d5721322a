/*
 * Registers through the router annotation an implementation of the pin code service whose check,
 * stop and destroy methods all have empty bodies, so every call returns with no effect.
 */
package com.cytavel.userbundle.remote.clip;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.user.service.services.clip.IPinCodeService;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.NotNull;

@RouterService(interfaces = IPinCodeService.class)
public class PinCodeServiceImpl implements IPinCodeService {
    public PinCodeServiceImpl() {
    }

    public void checkPinCode(@NotNull AppCompatActivity activity, boolean backgroundInvoke) {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }
}
