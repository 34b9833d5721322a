/*
 * Static factories that pass each argument to the matching SDK BitmapDescriptorFactory method and
 * wrap the returned descriptor in a BitmapDescriptorWrapper. The file, path, resource, view,
 * bitmap and asset variants return null when the SDK returns null, because the wrapper constructor
 * rejects a null delegate with a NullPointerException. The two default-marker variants wrap the
 * result without that guard. Descriptors made here are not registered in the shared delegate map.
 * The constructor is private and nothing shown creates an instance.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.graphics.Bitmap;
import android.view.View;

import com.cytavel.map.maps.model.BitmapDescriptorFactory;

import javax.annotation.Nonnull;

public final class BitmapDescriptorFactoryWrapper
        extends BaseWrapper<BitmapDescriptorFactory, com.amap.api.maps.model.BitmapDescriptorFactory> {

    private BitmapDescriptorFactoryWrapper(@Nonnull com.amap.api.maps.model.BitmapDescriptorFactory delegate) {
        super(delegate);
    }

    public static BitmapDescriptorWrapper createDefaultMarker() {
        // This relies on defaultMarker returning a descriptor, since no null guard is applied.
        return (new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker()));
    }

    public static BitmapDescriptorWrapper createDefaultMarkerWithHue(float hue) {
        // The hue goes to the SDK unchecked; any range rules come from the SDK.
        return (new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker(hue)));
    }

    public static BitmapDescriptorWrapper fromAsset(String assetName) {
        // A null result becomes null here instead of reaching the wrapper constructor.
        return com.amap.api.maps.model.BitmapDescriptorFactory.fromAsset(assetName) == null ? null : (new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.fromAsset(assetName)));
    }

    public static BitmapDescriptorWrapper fromBitmap(Bitmap image) {
        // Arguments are passed through unchecked, so null inputs are handled however the SDK
        // factory handles them.
        com.amap.api.maps.model.BitmapDescriptor org = com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(image);
        return org == null ? null : (new BitmapDescriptorWrapper(org));
    }

    public static BitmapDescriptorWrapper fromFile(String fileName) {
        com.amap.api.maps.model.BitmapDescriptor org = com.amap.api.maps.model.BitmapDescriptorFactory.fromFile(fileName);
        return org == null ? null : (new BitmapDescriptorWrapper(org));
    }

    public static BitmapDescriptorWrapper fromPath(String imagePath) {
        com.amap.api.maps.model.BitmapDescriptor org = com.amap.api.maps.model.BitmapDescriptorFactory.fromPath(imagePath);
        return org == null ? null : (new BitmapDescriptorWrapper(org));
    }

    public static BitmapDescriptorWrapper fromResource(int resourceId) {
        com.amap.api.maps.model.BitmapDescriptor org = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(resourceId);
        return org == null ? null : (new BitmapDescriptorWrapper(org));
    }

    public static BitmapDescriptorWrapper fromView(View view) {
        com.amap.api.maps.model.BitmapDescriptor org = com.amap.api.maps.model.BitmapDescriptorFactory.fromView(view);
        return org == null ? null : (new BitmapDescriptorWrapper(org));
    }
}
