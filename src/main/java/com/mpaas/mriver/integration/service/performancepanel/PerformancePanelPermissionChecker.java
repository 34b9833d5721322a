package com.mpaas.mriver.integration.service.performancepanel;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.models.AppInfoScene;

/**
 * The panel is for debug versions of a mini program only.
 */
public class PerformancePanelPermissionChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Page page) {
        return page != null && AppInfoScene.DEBUG == AppInfoScene.extractScene(page.getStartParams());
    }
}
