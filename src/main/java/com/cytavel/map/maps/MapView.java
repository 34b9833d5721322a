/*
 * A FrameLayout that hosts the AMap-backed map through MapViewWrapper and reads two extra XML
 * attributes: business line and business scene. Every public constructor leads to the private one.
 * It builds the wrapper, attaches it to this layout, and then reads the attributes. getMap creates
 * an HLMap from the wrapper's MapWrapper on the first call and returns that same object
 * afterwards.
 */
package com.cytavel.map.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytavel.map.maps.wrappers.gaode.MapViewWrapper;
import com.cytavel.map.maps.wrappers.gaode.MapWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MapView extends FrameLayout {
  public final MapViewWrapper wrapper;
  public HLMap map;
  public BusinessLine businessLine;
  public String businessScene;

  public MapView(@Nonnull Context context) {
    // The cast chooses the AttributeSet overload, since a bare null would also match the
    // HLMapOptions one.
    this(context, (AttributeSet) null);
  }

  /**
   * Here attrs is null, so readAttributes finds no values in the XML and falls back to defaults.
   */
  public MapView(@Nonnull Context context, HLMapOptions options) {
    this(context, null, 0, options);
  }

  public MapView(@Nonnull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MapView(@Nonnull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    this(context, attrs, defStyleAttr, null);
  }

  private MapView(@Nonnull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, @Nullable HLMapOptions options) {
    super(context, attrs, defStyleAttr);
    // The wrapper is created after super, using the same attrs, style and options, and is added to
    // this layout before the attributes are read.
    wrapper = new MapViewWrapper(context, attrs, defStyleAttr, options);
    wrapper.addToLayout(this);
    // init extra attribute
    readAttributes(context, attrs, defStyleAttr);

  }

  public final void readAttributes(Context context, AttributeSet attrs,
      int defStyleAttr) {
    final TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
        com.cytavel.hellobikeatlas.R.styleable.MapView, 0, 0);
    try {
      // Indexes 0 and 1 are positions in the MapView styleable array. When the line attribute is
      // unset, getInt yields -1 and that is passed to BusinessLine.ofValue.
      businessLine = BusinessLine.ofValue(array.getInt(0, -1));
      businessScene = array.getString(1);
    } finally {
      // Recycling in finally returns the TypedArray even if ofValue throws.
      array.recycle();
      new StringBuilder().append("BusinessLine=").append(businessLine);
      new StringBuilder().append("BusinessScene=").append(businessScene);
    }
  }

  public BusinessLine getBusinessLine() {
    return businessLine;
  }

  public String getBusinessScene() {
    return businessScene;
  }

  @Nonnull
  public HLMap getMap() {
    if (map == null) {
      MapWrapper mapWrapper = wrapper.getMapWrapper();
      // The HLMap constructor registers itself as host on mapWrapper, so the wrapper is linked to
      // this map at first access.
      map = new HLMap(mapWrapper);
    }
    return map;
  }
}
