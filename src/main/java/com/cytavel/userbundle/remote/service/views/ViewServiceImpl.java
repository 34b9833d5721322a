package com.cytavel.userbundle.remote.service.views;

import com.cytavel.user.service.services.views.IUserViewService;

/**
 * The view service handed out by the user module service; its callers use the type alone.
 */
public class ViewServiceImpl implements IUserViewService {
}
