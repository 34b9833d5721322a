/*
 * Empty final class with no fields, methods or behavior.
 */
package com.amap.location.signal.impl.cell;

public final class ReservedMarker {
}
