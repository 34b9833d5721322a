/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.alipayauth.handler;

import com.cytavel.alipayauth.base.AliPayPlatform;

public class AliPayAuthPlatform extends AliPayPlatform {
}
