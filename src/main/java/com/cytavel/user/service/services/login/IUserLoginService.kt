/*
 * Declares an empty interface type for login service implementations.
 */
package com.cytavel.user.service.services.login

interface IUserLoginService
