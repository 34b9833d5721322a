/*
 * Marker click listener type with no methods of its own.
 */
package com.cytavel.mapbundle.remote;

public interface IMarkerClickListener {

}
