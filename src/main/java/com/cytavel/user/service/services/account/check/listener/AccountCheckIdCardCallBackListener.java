/*
 * Abstract subclass of BaseAccountCheckIdCardListener that adds nothing and keeps every inherited
 * no-op callback.
 */
package com.cytavel.user.service.services.account.check.listener;

public abstract class AccountCheckIdCardCallBackListener extends BaseAccountCheckIdCardListener{
}
