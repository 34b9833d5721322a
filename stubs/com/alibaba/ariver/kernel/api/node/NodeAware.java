/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * An extension told which node (page or app) it serves before the node's extension point calls it.
 */
package com.alibaba.ariver.kernel.api.node;

import java.lang.ref.WeakReference;

public interface NodeAware<T extends Node> {
    Class<T> getNodeType();

    void setNode(WeakReference<T> nodeWeakReference);
}
