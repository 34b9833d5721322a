/*
 * Abstract base for circle covers that supplies a default tag, which subclasses may overwrite.
 */
package com.cytavel.mapbundle.cover.circle;

public abstract class CoverCircleItem implements ICoverCircle {
    public String tag = "Circle";
}
