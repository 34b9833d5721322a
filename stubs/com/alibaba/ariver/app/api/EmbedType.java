/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api;

/** How a page is shown: on its own, or embedded in another page (a mini view or the full page). */
public enum EmbedType {
    NO, MINI, FULL
}
