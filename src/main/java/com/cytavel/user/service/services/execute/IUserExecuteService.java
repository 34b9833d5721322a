package com.cytavel.user.service.services.execute;

/**
 * Handed out by IUserModuleService; callers reach the implementation's own methods.
 */
public interface IUserExecuteService {
}
