package com.mpaas.mriver.integration.service.performancepanel;

import com.alibaba.ariver.app.api.Page;

public interface PermissionChecker {
    boolean hasPermission(Page page);
}
