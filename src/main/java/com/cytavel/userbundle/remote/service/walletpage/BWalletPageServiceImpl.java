/*
 * A router-registered IBWalletPageService. registerCell has an empty body, so key and cellInfo are
 * dropped and nothing is stored.
 */
package com.cytavel.userbundle.remote.service.walletpage;

import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.user.service.services.walletb.IBWalletPageService;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = {IBWalletPageService.class})
public class BWalletPageServiceImpl implements IBWalletPageService {
    public void registerCell(String key, CellInfo cellInfo) {
    }
}
