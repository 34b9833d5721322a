package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.model.BaseHoleOptions;
import com.amap.api.maps.model.PolygonHoleOptions;
import com.cytavel.map.maps.HLMapOptions;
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
}
