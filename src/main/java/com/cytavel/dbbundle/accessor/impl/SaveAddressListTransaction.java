/*
 * Transaction that hands each element of a list to saveAddress, one address at a time in list
 * order.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.table.taxi.Address;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.List;

class SaveAddressListTransaction implements ITransaction {

    public final AddressDBAccessorImpl accessor;
    public final List addresses;

    public SaveAddressListTransaction(final AddressDBAccessorImpl accessor, List addresses) {
        this.accessor = accessor;
        this.addresses = addresses;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        for (Object o : addresses) {
            // Each element must be an Address or the cast throws; saveAddress starts its own
            // asynchronous transaction per element, so this loop only queues the saves.
            accessor.saveAddress((Address) o);
        }
    }
}
