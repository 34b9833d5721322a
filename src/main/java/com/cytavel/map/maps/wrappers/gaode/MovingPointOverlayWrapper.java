/*
 * Wraps AMap's MovingPointOverlay, built either from an existing overlay or from a MapWrapper and
 * MarkerWrapper whose AMap objects it unwraps.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.utils.overlay.MovingPointOverlay;

import javax.annotation.Nonnull;

public class MovingPointOverlayWrapper
        extends BaseWrapper<MovingPointOverlay, com.amap.api.maps.utils.overlay.MovingPointOverlay> {
    public static com.amap.api.maps.utils.overlay.MovingPointOverlay createOverlay(
            @Nonnull MapWrapper map,
            @Nonnull MarkerWrapper markerWrapper) {
        // Checks both arguments before getDelegate is called, so a null fails here with
        // NullPointerException.
        Preconditions.checkNotNull(map);
        Preconditions.checkNotNull(markerWrapper);

        return new com.amap.api.maps.utils.overlay.MovingPointOverlay(map.getDelegate(),
                markerWrapper.getDelegate());
    }

    public MovingPointOverlayWrapper(
            @Nonnull com.amap.api.maps.utils.overlay.MovingPointOverlay delegate) {
        super(delegate);
    }

    public MovingPointOverlayWrapper(@Nonnull MapWrapper map, @Nonnull MarkerWrapper markerWrapper) {
        // The static factory is needed because this() must be the constructor's first statement,
        // leaving no room to build the overlay beforehand.
        this(createOverlay(map, markerWrapper));
    }
}
