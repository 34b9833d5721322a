/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

public class AppInfoUtil {
    /** The type the app's extend infos name ("appType"); a mini program when none is named. */
    public static AppType getAppType(AppModel appModel) {
        JSONObject extendInfos = appModel == null ? null : appModel.getExtendInfos();
        String type = extendInfos == null ? null : extendInfos.getString("appType");
        for (AppType value : AppType.values()) {
            if (value.getType().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return AppType.WEB_TINY;
    }
}
