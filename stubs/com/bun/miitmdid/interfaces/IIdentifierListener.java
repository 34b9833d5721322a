/*
 * Stand-in for the MSA OAID SDK (not served by the registry): receives the device's identifiers.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
