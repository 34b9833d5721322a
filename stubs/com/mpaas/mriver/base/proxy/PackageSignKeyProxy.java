/*
 * Stand-in for the mini-program container (mriver, a host program that is not served): only the
 * types and calls this project uses.
 * The public key a mini program's package is signed for.
 */
package com.mpaas.mriver.base.proxy;

public interface PackageSignKeyProxy {
    String getSignKey();
}
