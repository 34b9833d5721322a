package com.cytavel.user.service.services.scorepop;

/**
 * Handed out by IUserModuleService; callers reach the implementation's own methods.
 */
public interface IUserScoreService {
}
