package com.cytavel.map.maps;

import com.cytavel.map.maps.interfaces.IUiSettings;

/** The map's controls and gestures, over the SDK's settings. */
public final class UiSettings {
  public final IUiSettings wrapper;

  public UiSettings(IUiSettings wrapper) {
    this.wrapper = wrapper;
    wrapper.setHost(this);
  }
}
