/*
 * Empty interface marking polyline covers as a kind of cover item.
 */
package com.cytavel.mapbundle.cover.polyline;

import com.cytavel.mapbundle.cover.ICoverItem;

public interface ICoverPolyline extends ICoverItem {
}
