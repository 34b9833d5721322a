/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The animations a mini program's pages open and close with (resource ids).
 */
package com.alibaba.ariver.app.api.activity;

public class ActivityAnimBean {
    public int enter;
    public int exit;
    public int enterFast;
    public boolean needPopAnim;
    public int popEnter;
    public int popExit;
}
