/*
 * Declares a member-less interface that implementations can be looked up or passed by.
 */
package com.cytavel.user.service.services.cache

interface IUserInfoCacheService
