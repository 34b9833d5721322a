package com.cytavel.middleware.tablibrary.manager;

/**
 * The registry of bottom tabs (RegisterManager).
 */
public interface IRegister {
}
