/*
 * Transaction that removes every saved address of the current user, leaving other users' rows in
 * place.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.table.taxi.Address;
import com.cytavel.dbbundle.table.taxi.Address_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

class ClearAddressesTransaction implements ITransaction {

    public final AddressDBAccessorImpl accessor;

    public ClearAddressesTransaction(final AddressDBAccessorImpl accessor) {
        this.accessor = accessor;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // The guid is read when the transaction runs, not when it is built, so a login change in
        // between decides whose addresses are deleted.
        String guid = DBAccessor.getInstance().getUserAccessor().getUserGuid();
        SQLite.delete().from(Address.class).where(Address_Table.userGuid.eq(guid)).execute();
    }
}
