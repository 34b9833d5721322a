/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

/** The prepare steps, in the order they run. */
public enum StepType {
    START, SETUP, UPDATE, OFFLINE, START_APP
}
