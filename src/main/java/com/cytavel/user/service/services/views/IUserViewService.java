package com.cytavel.user.service.services.views;

/**
 * Handed out by IUserModuleService; callers reach the implementation's own methods.
 */
public interface IUserViewService {
}
