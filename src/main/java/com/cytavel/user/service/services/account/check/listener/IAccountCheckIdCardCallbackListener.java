package com.cytavel.user.service.services.account.check.listener;

/**
 * trigger call back listener
 */
public interface IAccountCheckIdCardCallbackListener {
}
