/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.cytavel.platform.library.util;

public class OrientationUtils {
}
