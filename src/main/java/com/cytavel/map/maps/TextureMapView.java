package com.cytavel.map.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytavel.map.maps.wrappers.gaode.TextureMapViewWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** A map view drawn on a texture; like {@link MapView} it holds the SDK view and hands out one HLMap. */
public class TextureMapView extends FrameLayout {
  public final TextureMapViewWrapper wrapper;
  public HLMap map;

  public TextureMapView(@Nonnull Context context) {
    this(context, null);
  }

  public TextureMapView(@Nonnull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0, null);
  }

  public TextureMapView(@Nonnull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      @Nullable HLMapOptions options) {
    super(context, attrs, defStyleAttr);
    wrapper = new TextureMapViewWrapper(context, attrs, defStyleAttr, options);
    wrapper.setHost(this);
    wrapper.addToLayout(this);
  }

  @Nonnull
  public HLMap getMap() {
    if (map == null) {
      map = new HLMap(wrapper.getMapWrapper());
    }
    return map;
  }
}
