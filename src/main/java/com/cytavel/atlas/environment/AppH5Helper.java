/*
 * Declares an empty class with no fields, methods or state.
 */
package com.cytavel.atlas.environment;

public class AppH5Helper {
}
