/*
 * Backs the file ability with the account user id, a folder-permission check and local-id lookups.
 * hasFolderPermission lets through any path that does not mention the app's data directory. Paths
 * that do are checked against a JSON-array whitelist from the config service. Each local-id method
 * looks up APMToolService from the launcher context on every call and turns any exception into an
 * empty string or false.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.IOException;

public class NebulaFileProxy implements RVFileAbilityProxy {

    private static final String TAG = NebulaFileProxy.class.getSimpleName();

    @Override
    public String getUserId() {
        return MRAccountUtil.getUserId();
    }

    /**
     * 是否拥有配置制定目录的权限
     *
     * @param path 下载文件到制定文件路径
     * @return boolean
     */
    @Override
    public boolean hasFolderPermission(String path) {

        try {
            // 不在 App 沙箱中的路径不做拦截
            if (!path.contains(MRAppUtil.getAppContext().getFilesDir().getParentFile().getCanonicalPath())) {
                return true;
            }
            // 沙箱内路径需命中白名单配置
            JSONArray jsonArray = JSONUtils.parseArray(RVProxy.get(RVConfigService.class).getConfig("ta_saveFile_whiteList", ""));
            // A missing or empty whitelist allows everything; only a non-empty list restricts.
            if (jsonArray == null) {
                return true;
            }
            if (jsonArray.isEmpty()) {
                return true;
            }
            // Non-string entries are skipped. A match is also a substring test, so an entry
            // "cache" admits any path containing "cache".
            for (Object s : jsonArray) {
                if (s instanceof String) {
                    if (path.contains((String) s)) {
                        RVLogger.d(TAG, "file.getCanonicalPath() = " + path + " contains  whiteList: " + s);
                        return true;
                    }
                }
            }
            // 如果上述都没走 return false 则拦截
            return false;
        } catch (IOException e) {
            // A failing getCanonicalPath falls through to the final return, which allows the path.
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public String queryLocalIdByPath(String path) {
        // A null service makes the call throw, which is caught and answered with an empty string
        // like any other failure.
        try {
            APMToolService mMMToolService = (APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(APMToolService.class.getName());
            return mMMToolService.encodeToLocalId(path);
        } catch (Exception e) {
            return "";
        }

    }

    @Override
    public String queryPathByLocalId(String localId) {

        try {
            APMToolService mMMToolService = (APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(APMToolService.class.getName());
            return mMMToolService.decodeToPath(localId);
        } catch (Exception e) {
            return "";
        }

    }

    @Override
    public boolean saveIdWithPath(String path, String key) {

        try {
            APMToolService mMMToolService = (APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(APMToolService.class.getName());
            mMMToolService.saveIdWithPath(key, path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
