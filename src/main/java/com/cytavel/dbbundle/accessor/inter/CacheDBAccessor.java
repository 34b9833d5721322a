package com.cytavel.dbbundle.accessor.inter;

public interface CacheDBAccessor {
    void clearCreditHistory();

    void clearBadCreditHistory();

    void clearRedPacketHistory();

    void clearRideHistory();

    void clearAliRideCardHistory();

    void clearElectricRideHistory();

    void clearHelloRideCardHistory();

    void clearHelloBiHistory();
}
