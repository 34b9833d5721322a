/*
 * Exposes one process-wide holder of the five database accessors, built eagerly when the class is
 * initialized. Callers reach it through getInstance, b or the public instance field, which all
 * return the same object, then use its fields or getters to reach a specific accessor; several
 * getters return the same user accessor.
 */
package com.cytavel.dbbundle.accessor;

import com.cytavel.dbbundle.accessor.impl.AddressDBAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.BusSearchHisDBAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.CacheDBAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.SysDBAccessorImpl;
import com.cytavel.dbbundle.accessor.impl.UserDBAccessorImpl;
import com.cytavel.dbbundle.accessor.inter.AddressDBAccessor;
import com.cytavel.dbbundle.accessor.inter.BusSearchHisDBAccessor;
import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

public class DBAccessor {

    /**
     * Private so the static instance is the only holder; each accessor implementation is created
     * once here and shared by every caller.
     */
    private DBAccessor() {
        userAccessor = new UserDBAccessorImpl();
        sysAccessor = new SysDBAccessorImpl();
        cacheAccessor = new CacheDBAccessorImpl();
        addressAccessor = new AddressDBAccessorImpl();
        busSearchHisAccessor = new BusSearchHisDBAccessorImpl();
    }

    public static final DBAccessor instance = new DBAccessor();

    public static DBAccessor getInstance() {
        return instance;
    }

    public UserDBAccessor userAccessor;
    public SysDBAccessor sysAccessor;
    public CacheDBAccessor cacheAccessor;
    public AddressDBAccessor addressAccessor;
    public BusSearchHisDBAccessor busSearchHisAccessor;

    public static DBAccessor b() {
        return instance;
    }

    /**
     * Returns the same user accessor as getUserAccessor, getUserDBAccessor, getUserInfo and
     * getUserInfoDao.
     */
    public UserDBAccessor d() {
        return userAccessor;
    }

    public CacheDBAccessor getCacheAccessor() {
        return cacheAccessor;
    }

    public SysDBAccessor getSysAccessor() {
        return sysAccessor;
    }

    public UserDBAccessor getUserAccessor() {
        return userAccessor;
    }

    public UserDBAccessor getUserDBAccessor() {
        return userAccessor;
    }

    public UserDBAccessor getUserInfo() {
        return userAccessor;
    }

    public UserDBAccessor getUserInfoDao() {
        return userAccessor;
    }
}
