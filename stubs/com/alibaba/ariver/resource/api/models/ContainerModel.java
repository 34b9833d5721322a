/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.models;

public class ContainerModel {
    private int downloadType;

    public int getDownloadType() { return downloadType; }

    public void setDownloadType(int downloadType) { this.downloadType = downloadType; }
}
