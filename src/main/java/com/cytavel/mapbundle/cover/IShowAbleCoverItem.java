/*
 * Empty sub-interface of the cover item type; the polygon cover interface extends it.
 */
package com.cytavel.mapbundle.cover;

public interface IShowAbleCoverItem extends ICoverItem {
}
