/*
 * Transaction that trims the current user's saved addresses by age, taking the cutoff time from
 * the row at position offset in newest-first order.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.table.taxi.Address;
import com.cytavel.dbbundle.table.taxi.Address_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

class DeleteOldAddressesTransaction implements ITransaction {

    public final AddressDBAccessorImpl accessor;
    public final int offset;

    public DeleteOldAddressesTransaction(final AddressDBAccessorImpl accessor, int offset) {
        this.accessor = accessor;
        this.offset = offset;
    }


    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // Keeps only the newest `offset` addresses of the current user.
        String guid = DBAccessor.getInstance().getUserAccessor().getUserGuid();
        // Example: with offset 3 and times 50, 40, 30, 20, 10, the query skips three rows and
        // returns 20; the delete then removes 20 and 10, leaving the three newest.
        Address address = SQLite.select(Address_Table.updateTime).from(Address.class).where(Address_Table.userGuid.eq(guid))
                .orderBy(Address_Table.updateTime, false).offset(offset)
                .querySingle();
        // Fewer than offset+1 rows means nothing is over the limit, so nothing is deleted.
        if (address == null) {
            return;
        }
        Long lastAccessTime = address.updateTime;
        // The guid condition keeps other users' addresses out of the delete.
        SQLite.delete().from(Address.class).where(Address_Table.updateTime.lessThanOrEq(lastAccessTime)).and(
                Address_Table.userGuid.eq(guid)).execute();
    }
}
