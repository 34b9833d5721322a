/*
 * Clears locally cached history tables, one method per table; each call removes every row of that
 * table with no filter by user, on the calling thread.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.table.advert.HelloBiHistoryTable;
import com.cytavel.dbbundle.table.bike.RideHistoryTable;
import com.cytavel.dbbundle.table.ebike.ElectricRideHistoryTable;
import com.cytavel.dbbundle.table.user.AliRideCardHistoryTable;
import com.cytavel.dbbundle.table.user.BadCreditHistoryTable;
import com.cytavel.dbbundle.table.user.CreditHistoryTable;
import com.cytavel.dbbundle.table.user.HelloRideCardHistoryTable;
import com.cytavel.dbbundle.table.user.RedPacketHistoryTable;
import com.raizlabs.android.dbflow.sql.language.Delete;

public class CacheDBAccessorImpl implements CacheDBAccessor {

    @Override
    public void clearCreditHistory() {
        // Delete.tables takes any number of classes and Delete.table takes one class plus optional
        // conditions; with a single class and no conditions, both empty the whole table.
        Delete.tables(CreditHistoryTable.class);
    }

    @Override
    public void clearBadCreditHistory() {
        Delete.tables(BadCreditHistoryTable.class);
    }

    @Override
    public void clearRedPacketHistory() {
        // No conditions are passed, so red packet history is emptied for all users, not just the
        // one signed in.
        Delete.table(RedPacketHistoryTable.class);
    }

    @Override
    public void clearRideHistory() {
        Delete.tables(RideHistoryTable.class);
    }

    @Override
    public void clearAliRideCardHistory() {
        Delete.table(AliRideCardHistoryTable.class);
    }

    @Override
    public void clearElectricRideHistory() {
        Delete.table(ElectricRideHistoryTable.class);
    }

    @Override
    public void clearHelloRideCardHistory() {
        Delete.table(HelloRideCardHistoryTable.class);
    }

    @Override
    public void clearHelloBiHistory() {
        Delete.table(HelloBiHistoryTable.class);
    }
}
