/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.kernel.common.utils;

public class RVTraceKey {
    public static final String RV_appxPhase_renderFrameworkLoaded = "RV_appxPhase_renderFrameworkLoaded";
    public static final String RV_appxPhase_appLoaded = "RV_appxPhase_appLoaded";
    public static final String RV_appxPhase_pageLoaded = "RV_appxPhase_pageLoaded";
    public static final String RV_bizPhase_t2 = "RV_bizPhase_t2";
}
