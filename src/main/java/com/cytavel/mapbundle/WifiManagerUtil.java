/*
 * Empty class that holds no fields, state or methods.
 */
package com.cytavel.mapbundle;

public class WifiManagerUtil {
}
