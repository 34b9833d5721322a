/*
 * Declares an empty interface with no methods, so implementers owe nothing.
 */
package com.cytavel.mapbundle.cover;

public interface IShowListener {
}
