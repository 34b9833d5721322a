package com.cytavel.library.encrypt;

import java.util.Map;

/**
 * 网关请求加解密：按明文生成签名头，加密请求体，解密响应体
 */
public interface RequestCrypto {

    Map<String, String> signRequest(String body);

    String encrypt(String body);

    String decrypt(String body);
}
