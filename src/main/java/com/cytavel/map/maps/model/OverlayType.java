package com.cytavel.map.maps.model;

/** The kind of an overlay on the map. */
public enum OverlayType {
  OVERLAY_TYPE_ARC,
  OVERLAY_TYPE_CIRCLE,
  OVERLAY_TYPE_HEATMAP,
  OVERLAY_TYPE_MARKER,
  OVERLAY_TYPE_POLYGON,
  OVERLAY_TYPE_POLYLINE,
  OVERLAY_TYPE_TILE
}
