package com.cytavel.user.service;

import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.customservice.IUserCustomService;

/**
 * Entry to the user module's services for other modules: looks the module service up in the router.
 */
public class UserServiceManager {

    private static final UserServiceManager INSTANCE = new UserServiceManager();

    public static UserServiceManager getInstance() {
        return INSTANCE;
    }

    public static IUserModuleService getUserModuleService() {
        return HelloRouter.getService(IUserModuleService.class);
    }

    public IUserCustomService getCustomService() {
        IUserModuleService moduleService = getUserModuleService();
        return moduleService == null ? null : moduleService.getCustomService();
    }
}
