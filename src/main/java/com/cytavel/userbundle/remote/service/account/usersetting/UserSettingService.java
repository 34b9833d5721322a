/*
 * Reports whether personalized ad recommendation is enabled by reading a stored boolean flag, and
 * the router exposes it as a single shared IUserSettingService instance.
 */
package com.cytavel.userbundle.remote.service.account.usersetting;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.user.service.services.account.usersetting.IUserSettingService;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = {IUserSettingService.class}, singleton = true)
public class UserSettingService implements IUserSettingService {

    @Override
    public boolean getAdPersonalizedRecommend(Context context) {
        // A missing key reads as true, so recommendation counts as enabled until something stores
        // false.
        return SPHandle.getInstance(context, "sp_hello_bike_app").getBoolean("adRecommendEnable", true);
    }
}
