/*
 * Empty interface marking circle covers as a kind of cover item.
 */
package com.cytavel.mapbundle.cover.circle;

import com.cytavel.mapbundle.cover.ICoverItem;

public interface ICoverCircle extends ICoverItem {

}
