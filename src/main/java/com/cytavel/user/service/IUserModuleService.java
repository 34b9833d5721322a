/*
 * Gives access to the user module's Alipay authorization, message and custom services, with one
 * accessor for each.
 */
package com.cytavel.user.service;

import com.cytavel.user.service.services.alipayauth.IAliPayAuthService;
import com.cytavel.user.service.services.customservice.IUserCustomService;
import com.cytavel.user.service.services.message.IUserMessageService;

public interface IUserModuleService {
    IAliPayAuthService getAliPayAuthService();
    IUserMessageService getMessageService();
    IUserCustomService getCustomService();
}
