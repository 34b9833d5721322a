/*
 * Declares a listener type with no callbacks; implementers need supply no methods.
 */
package com.cytavel.user.service.services.account.check.listener;

public interface IAccountCheckRemoteServiceListener {
}
