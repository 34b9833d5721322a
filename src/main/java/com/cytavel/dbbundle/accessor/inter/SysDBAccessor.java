package com.cytavel.dbbundle.accessor.inter;

public interface SysDBAccessor {
}
