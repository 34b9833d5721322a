/*
 * Nests an ActionType class inside UserModuleConst; neither declares any members.
 */
package com.cytavel.user.service.actions;

public class UserModuleConst {
    public class ActionType{
    }
}
