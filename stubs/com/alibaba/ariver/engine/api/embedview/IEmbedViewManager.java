/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.engine.api.embedview;

/** Keeps the embedded (native) views of a page. */
public interface IEmbedViewManager {
}
