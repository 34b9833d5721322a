package com.cytavel.map.maps.wrappers.gaode;

import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BaseHoleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolygonHoleOptions;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.HLMapOptions;
import com.cytavel.map.maps.interfaces.IAdaptor;
import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.CameraPosition;
import com.cytavel.map.maps.model.DottedLineType;
import com.cytavel.map.maps.model.HeatMapItem;
import com.cytavel.map.maps.model.HeatMapLayerOptions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the HLMap model and the Gaode SDK's: attributes (points, camera), collections,
 * enums and option objects. Null converts to null.
 */
public final class Converter {

  public static final class Attr {
    public static com.amap.api.maps.model.LatLng toGaodeLatLng(LatLng latLng) {
      return latLng == null ? null : new com.amap.api.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng fromGaodeLatLng(com.amap.api.maps.model.LatLng latLng) {
      return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    public static CameraPosition fromGaodeCameraPosition(com.amap.api.maps.model.CameraPosition p) {
      return p == null ? null : new CameraPosition(fromGaodeLatLng(p.target), p.zoom, p.tilt, p.bearing);
    }

    public static HeatMapItem fromGaodeHeatMapItem(com.amap.api.maps.model.HeatMapItem item) {
      return item == null ? null : new HeatMapItem(fromGaodeLatLng(item.getCenter()), item.getIntensity());
    }
  }

  public static final class Conv {
    public static List<LatLng> fromAmapLatLngs(List<com.amap.api.maps.model.LatLng> latLngs) {
      if (latLngs == null) return null;
      List<LatLng> result = new ArrayList<>(latLngs.size());
      for (com.amap.api.maps.model.LatLng latLng : latLngs) result.add(Attr.fromGaodeLatLng(latLng));
      return result;
    }

    public static ArrayList<com.amap.api.maps.model.LatLng> toAmapLatLngs(List<LatLng> latLngs) {
      if (latLngs == null) return null;
      ArrayList<com.amap.api.maps.model.LatLng> result = new ArrayList<>(latLngs.size());
      for (LatLng latLng : latLngs) result.add(Attr.toGaodeLatLng(latLng));
      return result;
    }

    public static ArrayList<BitmapDescriptor> fromGaodeBitmapDescriptors(
        List<com.amap.api.maps.model.BitmapDescriptor> descriptors) {
      if (descriptors == null) return null;
      ArrayList<BitmapDescriptor> result = new ArrayList<>(descriptors.size());
      for (com.amap.api.maps.model.BitmapDescriptor d : descriptors) {
        result.add(new BitmapDescriptor(new BitmapDescriptorWrapper(d)));
      }
      return result;
    }

    public static ArrayList<com.amap.api.maps.model.BitmapDescriptor> toAmapBitmapDescriptors(
        List<BitmapDescriptor> descriptors) {
      if (descriptors == null) return null;
      ArrayList<com.amap.api.maps.model.BitmapDescriptor> result = new ArrayList<>(descriptors.size());
      for (BitmapDescriptor d : descriptors) result.add(d.getWrapper().getDelegate());
      return result;
    }
  }

  public static final class Enum {
    public static DottedLineType toDottedLineType(int type) {
      return type == com.amap.api.maps.model.PolylineOptions.DOTTEDLINE_TYPE_CIRCLE
          ? DottedLineType.DOTTED_LINE_TYPE_CIRCLE : DottedLineType.DOTTED_LINE_TYPE_SQUARE;
    }

    public static int fromDottedLineType(DottedLineType type) {
      return type == DottedLineType.DOTTED_LINE_TYPE_CIRCLE
          ? com.amap.api.maps.model.PolylineOptions.DOTTEDLINE_TYPE_CIRCLE
          : com.amap.api.maps.model.PolylineOptions.DOTTEDLINE_TYPE_SQUARE;
    }
  }

  public static final class Opt {
    public static AMapOptions toGaodeMapOptions(HLMapOptions options) {
      if (options == null) return null;
      AMapOptions result = new AMapOptions();
      if (options.camera != null) {
        result.camera(new com.amap.api.maps.model.CameraPosition(Attr.toGaodeLatLng(options.camera.target),
            options.camera.zoom, options.camera.tilt, options.camera.bearing));
      }
      if (options.zoomControlsEnabled != null) result.zoomControlsEnabled(options.zoomControlsEnabled);
      return result;
    }

    public static PolylineOptions fromAmapPolylineOptions(com.amap.api.maps.model.PolylineOptions o) {
      if (o == null) return null;
      PolylineOptions result = new PolylineOptions();
      result.points = Conv.fromAmapLatLngs(o.getPoints());
      result.width = o.getWidth();
      result.color = o.getColor();
      result.zIndex = o.getZIndex();
      result.visible = o.isVisible();
      result.geodesic = o.isGeodesic();
      result.dottedLine = o.isDottedLine();
      return result;
    }

    public static List<LatLng> fromHoleOptions(PolygonHoleOptions hole) {
      return hole == null ? null : Conv.fromAmapLatLngs(hole.getPoints());
    }

    public static BaseHoleOptions toHoleOptions(List<LatLng> points) {
      return points == null ? null : new PolygonHoleOptions().addAll(Conv.toAmapLatLngs(points));
    }

    public static com.amap.api.maps.model.HeatMapLayerOptions toGaodeHeatMapLayerOptions(HeatMapLayerOptions o) {
      if (o == null) return null;
      return new com.amap.api.maps.model.HeatMapLayerOptions()
          .data(Conv.toAmapLatLngs(o.data)).zIndex(o.zIndex).visible(o.visible);
    }

    public static HeatMapLayerOptions fromGaodeHeatMapLayerOptions(com.amap.api.maps.model.HeatMapLayerOptions o) {
      if (o == null) return null;
      HeatMapLayerOptions result = new HeatMapLayerOptions();
      result.data = Conv.fromAmapLatLngs(o.getData());
      result.zIndex = o.getZIndex();
      result.visible = o.isVisible();
      return result;
    }
  }

  /**
   * Gaode SDK callbacks and adapters built around their HLMap counterparts.
   */
  static final class Call {
    /**
     * Gaode cancelable callback object holding the HLMap callback it was built from.
     */
    static final class GaodeCancelableCallback implements AMap.CancelableCallback {
        public final HLMap.CancelableCallback callback;

        public GaodeCancelableCallback(final HLMap.CancelableCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Gaode image info-window adapter holding the HLMap adapter it was built from.
     */
    static final class GaodeImageInfoWindowAdapter implements AMap.ImageInfoWindowAdapter {
        public final HLMap.ImageInfoWindowAdapter imageAdapter;

        public GaodeImageInfoWindowAdapter(final HLMap.ImageInfoWindowAdapter imageAdapter) {
            this.imageAdapter = imageAdapter;
        }
    }

    /**
     * Bridges Gaode info-window requests to the HLMap adapter, handing it the HLMap marker that
     * matches each Gaode marker.
     */
    static final class GaodeInfoWindowAdapter implements AMap.InfoWindowAdapter {
        public final HLMap.InfoWindowAdapter infoWindowAdapter;

        public GaodeInfoWindowAdapter(final HLMap.InfoWindowAdapter infoWindowAdapter) {
            this.infoWindowAdapter = infoWindowAdapter;
        }

        @Override
        public View getInfoContents(final Marker marker) {
            IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
            // A Gaode marker with no registered wrapper gets a new HLMap Marker around a new
            // MarkerWrapper. That wrapper registers itself, so the adapter never receives a null
            // marker and later lookups for this marker find it.
            if (wrapper == null) {
                Log.e("HLMap", "[getInfoContents] Wrapper not found, one will be created.");
                wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).
                        getWrapper();
            }
            // checkNotNull throws NullPointerException if the wrapper has no overlay attached.
            return this.infoWindowAdapter.getInfoContents(
                    (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay
                    ()));
        }

        @Override
        public View getInfoWindow(final Marker target) {

            IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(target);
            // Same fallback as getInfoContents: an unregistered marker gets a new, self-registering
            // wrapper.
            if (wrapper == null) {
                Log.e("HLMap", "[getInfoWindow] Wrapper not found, one will be created.");
                wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(target)).getWrapper();
            }
            return this.infoWindowAdapter.getInfoWindow(
                    (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
        }
    }

    /**
     * Forwards both Gaode camera events to the HLMap listener, converting each CameraPosition with
     * Converter.Attr first.
     */
    static final class GaodeCameraChangeListener implements AMap.OnCameraChangeListener {
        public final HLMap.OnCameraChangeListener listener;

        public GaodeCameraChangeListener(final HLMap.OnCameraChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCameraChange(final com.amap.api.maps.model.CameraPosition cameraPosition) {
            listener.onCameraChange(Converter.Attr.fromGaodeCameraPosition(cameraPosition));
        }

        @Override
        public void onCameraChangeFinish(final com.amap.api.maps.model.CameraPosition cameraPosition) {
            listener.onCameraChangeFinish(Converter.Attr.fromGaodeCameraPosition(cameraPosition));
        }
    }

    /**
     * Gaode screenshot listener holding the HLMap listener it was built from.
     */
    static final class GaodeScreenShotListener implements AMap.OnMapScreenShotListener {
        public final HLMap.OnMapScreenShotListener screenShotListener;

        public GaodeScreenShotListener(final HLMap.OnMapScreenShotListener screenShotListener) {
            this.screenShotListener = screenShotListener;
        }
    }

    /**
     * Gaode snapshot listener holding the HLMap listener it was built from.
     */
    static final class GaodeSnapshotListener implements AMap.OnMapSnapshotListener {
        public final HLMap.OnMapSnapshotListener snapshotListener;

        public GaodeSnapshotListener(final HLMap.OnMapSnapshotListener snapshotListener) {
            this.snapshotListener = snapshotListener;
        }
    }

    /**
     * Forwards Gaode drag start, move and end to the HLMap listener, each with the HLMap marker
     * matching the dragged Gaode marker.
     */
    static final class GaodeMarkerDragListener implements AMap.OnMarkerDragListener {
        public final HLMap.OnMarkerDragListener markerDragListener;

        public GaodeMarkerDragListener(final HLMap.OnMarkerDragListener markerDragListener) {
            this.markerDragListener = markerDragListener;
        }

        @Override
        public void onMarkerDrag(final Marker marker) {
            IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
            // An unregistered Gaode marker gets a new MarkerWrapper that registers itself, so the
            // listener never receives a null marker. A wrapper without an overlay still fails
            // checkNotNull with NullPointerException.
            if (wrapper == null) {
                Log.e("HLMap", "[onMarkerDrag] Wrapper not found, one will be created.");
                wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker))
                        .getWrapper();
            }
            markerDragListener.onMarkerDrag(
                    (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
        }

        @Override
        public void onMarkerDragEnd(final Marker marker) {
            IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
            // Same fallback as onMarkerDrag.
            if (wrapper == null) {
                Log.e("HLMap", "[onMarkerDragEnd] Wrapper not found, one will be created.");
                wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
            }
            markerDragListener.onMarkerDragEnd(
                    (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
        }

        @Override
        public void onMarkerDragStart(final Marker marker) {
            IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
            // Same fallback as onMarkerDrag.
            if (wrapper == null) {
                Log.e("HLMap", "[onMarkerDragStart] Wrapper not found, one will be created.");
                wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
            }
            markerDragListener.onMarkerDragStart(
                    (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
        }
    }

    /**
     * Passes Gaode activation and deactivation to the HLMap location source. The Gaode listener's
     * onLocationChanged becomes the source's callback.
     */
    static final class GaodeLocationSource implements LocationSource {
        public final com.cytavel.map.maps.LocationSource source;

        public GaodeLocationSource(final com.cytavel.map.maps.LocationSource source) {
            this.source = source;
        }

        @Override
        public void activate(final OnLocationChangedListener onLocationChangedListener) {
            source.activate(onLocationChangedListener::onLocationChanged);
        }

        @Override
        public void deactivate() {
            source.deactivate();
        }
    }
  }
}
