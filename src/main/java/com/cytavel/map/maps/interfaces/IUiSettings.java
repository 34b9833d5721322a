/*
 * Adaptor type for UiSettings, declaring nothing beyond the IAdaptor host link.
 */
package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.UiSettings;

public interface IUiSettings extends IAdaptor<UiSettings> {

}
