/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

public class ResourceUtils {
    /** The app's name, logo, slogan and description as the start screen shows them. */
    public static EntryInfo getEntryInfo(AppModel appModel) {
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return null;
        }
        AppInfoModel info = appModel.getAppInfoModel();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.title = info.getName();
        entryInfo.iconUrl = info.getLogo();
        entryInfo.slogan = info.getSlogan();
        entryInfo.desc = info.getDesc();
        return entryInfo;
    }
}
