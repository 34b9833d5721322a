/*
 * Declares IAccountCheckRemoteService with no methods, so implementing it adds no obligations.
 */
package com.cytavel.user.service.services.account.check;

public interface    IAccountCheckRemoteService {
}
