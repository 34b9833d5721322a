/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

/** What a prepare run gathered about its app (the app id, and its start time). */
public class PrepareData {
    public String appId;
    public long beginTime;
}
