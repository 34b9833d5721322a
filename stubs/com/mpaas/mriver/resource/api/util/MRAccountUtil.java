/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the calls this project uses. The signed-in user as the host's account service tells it.
 */
package com.mpaas.mriver.resource.api.util;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;

public class MRAccountUtil {
    public static String getUserId() {
        RVAccountService account = RVProxy.get(RVAccountService.class);
        return account == null ? null : account.getUserId();
    }
}
