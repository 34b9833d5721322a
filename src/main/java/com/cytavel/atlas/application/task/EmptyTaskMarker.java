/*
 * Declares a final class with no fields, methods or constructors, so it holds no state.
 */
package com.cytavel.atlas.application.task;

public final class EmptyTaskMarker {

}
