/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The apps' info as the container keeps it (the stand-in's default reads AppInfoStorage).
 */
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

public interface RVAppInfoManager {
    AppInfoModel getAppInfoModel(AppInfoQuery query);

    class Default implements RVAppInfoManager {
        @Override
        public AppInfoModel getAppInfoModel(AppInfoQuery query) {
            AppModel model = AppInfoStorage.getInstance().getAppInfo(query);
            return model == null ? null : model.getAppInfoModel();
        }
    }
}
