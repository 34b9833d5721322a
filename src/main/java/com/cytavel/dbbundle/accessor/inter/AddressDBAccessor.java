package com.cytavel.dbbundle.accessor.inter;

import com.cytavel.dbbundle.table.taxi.Address;

public interface AddressDBAccessor {
    void saveAddress(Address address);
}
