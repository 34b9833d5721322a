/*
 * Saves an address for the signed-in user on a background database transaction, matching existing
 * rows by user, name and address text.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.MainNewDatabase;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.inter.AddressDBAccessor;
import com.cytavel.dbbundle.table.taxi.Address;
import com.cytavel.dbbundle.table.taxi.Address_Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public class AddressDBAccessorImpl implements AddressDBAccessor {

    public void saveAddress(final Address addressToSave) {
        // The lookup and the write run asynchronously, so the call returns before anything is
        // stored and callers cannot rely on the row existing right after.
        FlowManager.getDatabase(MainNewDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                // An address already stored for this user only gets its time refreshed.
                String guid = DBAccessor.getInstance().getUserAccessor().getUserGuid();
                Address address =
                        SQLite.select().from(Address.class).where(Address_Table.userGuid.eq(guid))
                                .and(Address_Table.name.eq(addressToSave.name))
                                .and(Address_Table.address.eq(addressToSave.address))
                                .querySingle();
                if (address != null) {
                    // Refreshing updateTime matters because DeleteOldAddressesTransaction keeps
                    // the newest rows by this time.
                    address.updateTime = System.currentTimeMillis();
                    address.async().save();
                } else {
                    // New rows are stamped with the current user's guid and time here; the
                    // caller's name and address are kept as given, and the object passed in is the
                    // one saved.
                    addressToSave.userGuid = guid;
                    addressToSave.updateTime = System.currentTimeMillis();
                    addressToSave.async().save();
                }
            }
        }).build().execute();
    }
}
