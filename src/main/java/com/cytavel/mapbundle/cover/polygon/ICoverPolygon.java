/*
 * Empty interface marking polygon covers as showable cover items.
 */
package com.cytavel.mapbundle.cover.polygon;

import com.cytavel.mapbundle.cover.IShowAbleCoverItem;

public interface ICoverPolygon extends IShowAbleCoverItem {
}
