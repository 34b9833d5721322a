/*
 * Empty interface marking marker covers as a kind of cover item.
 */
package com.cytavel.mapbundle.cover.marker;

import com.cytavel.mapbundle.cover.ICoverItem;

public interface ICoverMarker extends ICoverItem {
}
