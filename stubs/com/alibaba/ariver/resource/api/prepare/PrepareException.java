/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

public class PrepareException extends Exception {
    private final String code;
    private boolean needShowFail;

    public PrepareException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() { return code; }

    public boolean isNeedShowFail() { return needShowFail; }

    public void setNeedShowFail(boolean needShowFail) { this.needShowFail = needShowFail; }
}
