package com.cytavel.user.service.services.account.usersetting;

import android.content.Context;

public interface IUserSettingService {
    boolean getAdPersonalizedRecommend(Context context);
}
