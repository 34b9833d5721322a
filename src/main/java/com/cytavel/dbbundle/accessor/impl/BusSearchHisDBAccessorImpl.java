package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.inter.BusSearchHisDBAccessor;

public class BusSearchHisDBAccessorImpl implements BusSearchHisDBAccessor {
}
