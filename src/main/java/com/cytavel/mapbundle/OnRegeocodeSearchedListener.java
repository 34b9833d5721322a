/*
 * Empty interface with no methods, so implementing it needs no code.
 */
package com.cytavel.mapbundle;

public interface OnRegeocodeSearchedListener {
}
