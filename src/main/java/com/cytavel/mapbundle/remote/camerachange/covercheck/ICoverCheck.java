/*
 * Cover check type with no methods of its own.
 */
package com.cytavel.mapbundle.remote.camerachange.covercheck;

public interface ICoverCheck {

}
