/*
 * Empty interface that declares no callbacks, so implementers supply nothing.
 */
package com.cytavel.mapbundle;

public interface LocationConsumeTimeListener {

}
