/*
 * Login service implementation that adds no members of its own to IUserLoginService.
 */
package com.cytavel.userbundle.remote.service.login

import com.cytavel.user.service.services.login.IUserLoginService

class UserLoginServiceImpl : IUserLoginService
