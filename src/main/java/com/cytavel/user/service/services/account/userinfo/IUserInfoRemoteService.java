/*
 * Declares IUserInfoRemoteService with no methods, so implementers need write nothing.
 */
package com.cytavel.user.service.services.account.userinfo;

public interface IUserInfoRemoteService {
}
