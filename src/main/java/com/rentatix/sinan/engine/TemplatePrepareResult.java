/*
 * Carries the code and message reported to listeners after template preparation, built either from
 * explicit values or from an exception.
 */
package com.rentatix.sinan.engine;

import androidx.annotation.NonNull;

public class TemplatePrepareResult {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TemplatePrepareResult(SNException e) {
        this.code = e.getCode();
        this.msg = e.getMsg();
    }

    public TemplatePrepareResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static TemplatePrepareResult fromException(Exception e) {
        // Exceptions other than SNException map to code -100 with their own message.
        return new TemplatePrepareResult(-100, e.getMessage());
    }

    @Override
    @NonNull
    public String toString() {
        return "code is " + this.code + " , msg is " +this.msg;
    }
}
