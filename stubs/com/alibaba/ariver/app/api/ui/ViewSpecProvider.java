/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * What a screen's views look like (sizes, colours) for the container's views.
 */
package com.alibaba.ariver.app.api.ui;

public interface ViewSpecProvider {
}
