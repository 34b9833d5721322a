/*
 * Stand-in for the MSA OAID SDK (not served by the registry): what the device reports about its
 * advertising identifiers.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
