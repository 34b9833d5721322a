/*
 * Empty interface that the circle, marker, polygon and polyline cover interfaces extend, directly
 * or through a sub-interface.
 */
package com.cytavel.mapbundle.cover;

public interface ICoverItem {
}
