package com.cytavel.userbundle.remote.service.account.mineInfo;

import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService;

/**
 * The profile service handed out by the account service; its callers use the type alone.
 */
public class MineInfoRemoteServiceImpl implements IMineInfoRemoteService {
}
