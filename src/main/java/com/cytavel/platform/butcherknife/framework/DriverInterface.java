/*
 * Marker type with no members; BaseCard implements it and LightCell keeps one as its driver.
 */
package com.cytavel.platform.butcherknife.framework;

public interface DriverInterface {

}
