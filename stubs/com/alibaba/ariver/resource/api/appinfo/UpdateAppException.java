/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.appinfo;

public class UpdateAppException extends Exception {
    public UpdateAppException(String code, String message) {
        super(code + ": " + message);
    }
}
