/*
 * Base cover check holding the cover cache given at construction.
 */
package com.cytavel.mapbundle.remote.camerachange.covercheck;

import com.cytavel.mapbundle.cover.CoverCache;

public abstract class CoverCheckImpl implements ICoverCheck {

    public CoverCache coverCache;

    public CoverCheckImpl(CoverCache coverCache) {
        this.coverCache = coverCache;
    }
}
