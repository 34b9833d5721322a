/*
 * Stand-in for the mPaaS core init (part of the mini-program host, not served): only the types this
 * project names. The host calls back the app's MPCallback once its init is done.
 */
package com.mpaas.core;

public class MPInitParam {
    public interface MPCallback {
    }
}
