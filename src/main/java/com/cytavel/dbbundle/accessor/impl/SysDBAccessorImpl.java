package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;

public class SysDBAccessorImpl implements SysDBAccessor {
}
