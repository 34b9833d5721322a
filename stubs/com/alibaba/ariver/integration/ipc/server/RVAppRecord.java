/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The container's record of a running mini program.
 */
package com.alibaba.ariver.integration.ipc.server;

public class RVAppRecord {
}
