package com.cytavel.map.maps.model;

/** Dash style of a dotted stroke: square or round dashes. */
public enum DottedLineType {
  DOTTED_LINE_TYPE_SQUARE,
  DOTTED_LINE_TYPE_CIRCLE
}
