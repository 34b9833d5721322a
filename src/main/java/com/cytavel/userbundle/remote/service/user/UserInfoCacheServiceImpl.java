/*
 * A router-registered IUserInfoCacheService whose lookup reads nothing from the given context and
 * returns a freshly built cache object.
 */
package com.cytavel.userbundle.remote.service.user;

import android.content.Context;

import com.cytavel.user.service.services.cache.IUserInfoCacheService;
import com.cytavel.user.service.services.cache.model.MineInfoCache;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RouterService(interfaces = {IUserInfoCacheService.class})
public class UserInfoCacheServiceImpl implements IUserInfoCacheService {
    @Nullable
    public MineInfoCache getMineInfoCache(@NotNull Context context) {
        // Builds a new MineInfoCache from an empty string on every call, so the result is never
        // null despite the annotation.
        return new MineInfoCache("");
    }
}
