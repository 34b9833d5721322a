/*
 * Declares IUserAccountCheckService with no methods, so implementers need write nothing.
 */
package com.cytavel.user.service.services.account.check;

public interface IUserAccountCheckService {
}
