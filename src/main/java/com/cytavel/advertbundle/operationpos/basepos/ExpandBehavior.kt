package com.cytavel.advertbundle.operationpos.basepos

/**
 * Marker for positions that expand (e.g. a main banner with its sub banners).
 */
interface ExpandBehavior
