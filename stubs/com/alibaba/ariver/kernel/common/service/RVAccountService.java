/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.kernel.common.service;

public interface RVAccountService {
    /** The signed-in user, or null. */
    String getUserId();
}
