package com.cytavel.user.service.services.userprotocol;

/**
 * Handed out by IUserModuleService; callers reach the implementation's own methods.
 */
public interface IUserProtocolService {
}
