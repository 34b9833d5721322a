package com.cytavel.map.maps.utils.overlay;

import android.animation.TypeEvaluator;

import com.cytavel.map.maps.model.LatLng;

/** Moves a point along the straight line between two positions. */
public class LatLngEvaluator implements TypeEvaluator<LatLng> {
  @Override
  public LatLng evaluate(float fraction, LatLng start, LatLng end) {
    return new LatLng(start.latitude + fraction * (end.latitude - start.latitude),
        start.longitude + fraction * (end.longitude - start.longitude));
  }
}
