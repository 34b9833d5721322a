/*
 * Abstract polygon cover base holding a default tag and a visibility flag that starts out true.
 */
package com.cytavel.mapbundle.cover.polygon;

public abstract class PolygonItem implements ICoverPolygon {

    public String tag = "Polygon";
    public boolean visible = true;

}
