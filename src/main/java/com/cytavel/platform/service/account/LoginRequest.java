package com.cytavel.platform.service.account;

/**
 * 带参数打开登录页的请求
 */
public class LoginRequest {
}
