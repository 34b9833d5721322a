/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    SYNC, IDLE, NORMAL, IO, NETWORK, URGENT, URGENT_DISPLAY, UI
}
