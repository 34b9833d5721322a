/*
 * Declares IMineInfoRemoteService with no methods, so implementing it requires nothing.
 */
package com.cytavel.user.service.services.account.mineInfo;

public interface IMineInfoRemoteService {
}
