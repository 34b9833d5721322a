/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package com.cytavel.mapbundle.cover;

public class CoverCache {
}
