/*
 * Implements IUserInfoRemoteService with an empty class body and adds no behavior.
 */
package com.cytavel.userbundle.remote.service.account.userinfo;

import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService;

public class UserInfoRemoteServiceImpl implements IUserInfoRemoteService {
}
