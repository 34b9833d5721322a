/*
 * Connects a marker on a map to a smooth-movement wrapper built from the map's wrapper and the
 * marker's wrapper. The constructor accepts only marker overlays and keeps both the wrapper and
 * the overlay in public final fields.
 */
package com.cytavel.map.maps.utils.overlay;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.model.BasePointOverlay;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.model.OverlayType;
import com.cytavel.map.maps.wrappers.gaode.MarkerWrapper;
import com.cytavel.map.maps.wrappers.gaode.MovingPointOverlayWrapper;

import javax.annotation.Nonnull;

/**
 * 平滑移动点
 */
public class MovingPointOverlay {
    public final MovingPointOverlayWrapper wrapper;
    public final BasePointOverlay<?, ?> overlay;

    /**
     * 移动监听。
     */
    public interface MoveListener {
    }

    public MovingPointOverlay(@Nonnull final HLMap map, @Nonnull final BasePointOverlay<?, ?> overlay) {

        Preconditions.checkNotNull(map);
        Preconditions.checkNotNull(overlay);

        // The type check comes before the casts, so a non-marker overlay fails here with an
        // IllegalArgumentException that has no message.
        if (overlay.getOverlayType() != OverlayType.OVERLAY_TYPE_MARKER) {
            throw new IllegalArgumentException();
        }

        this.wrapper = new MovingPointOverlayWrapper(
                map.getWrapper(),
                (MarkerWrapper) (((Marker) overlay).getWrapper()));

        this.overlay = overlay;
    }

}
