/*
 * Abstract polyline cover base holding a default tag and a visibility flag that starts out true.
 */
package com.cytavel.mapbundle.cover.polyline;

public abstract class PolylineItem implements ICoverPolyline {

    public String tag = "Polyline";
    public boolean visible = true;


}
