/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * A file a page loads: its address and bytes.
 */
package com.alibaba.ariver.engine.api.resources;

public interface Resource {
    String getUrl();

    byte[] getBytes();
}
