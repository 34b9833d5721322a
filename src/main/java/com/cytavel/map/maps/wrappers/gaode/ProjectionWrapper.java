/*
 * Wraps an AMap Projection for the HLMap Projection type, passing the delegate to the base wrapper
 * and adding no methods of its own.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.Projection;

import javax.annotation.Nonnull;

public class ProjectionWrapper extends BaseWrapper<Projection, com.amap.api.maps.Projection> {

    public ProjectionWrapper(@Nonnull com.amap.api.maps.Projection delegate) {
        super(delegate);
    }
}
