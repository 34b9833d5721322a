/*
 * Base for map marker covers: it holds a payload that loadIcon turns into the marker's icon,
 * positions whose first entry decides whether animation can run, and a combined entrance
 * animation. The map and marker fields must be assigned before either method has any effect; while
 * marker is null, both return without doing anything. The animation fades the marker in, drops it
 * from 50 pixels above its screen position and springs it down from 1.3x scale, all in one AMap
 * animation set. runAnimation is the static entry point that MarkerAnimationRunnable calls.
 */
package com.cytavel.mapbundle.cover.marker;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.cytavel.mapbundle.cover.anim.AlphaInterpolator;
import com.cytavel.mapbundle.cover.anim.SpringInterpolator;
import com.cytavel.mapbundle.cover.anim.TranslateInterpolator;
import com.cytavel.mapbundle.cover.data.PositionData;

public abstract class MarkerItem implements ICoverMarker {
    public String tag = "Marker";
    /**
     * Icon source for loadIcon: a file path String, a drawable resource Integer or a View; any
     * other type leaves the icon unchanged.
     */
    public Object data;
    public AMap map;
    public Marker marker;
    public Handler handler = new Handler();
    /**
     * loadIcon sets this to 1 after each call, whether or not an icon was applied.
     */
    public int iconState = 1;

    /**
     * When non-null it must hold at least one entry, because getFirstLatLng reads index 0 without
     * checking the length.
     */
    public PositionData[] positions;

    /**
     * The marker is passed in separately, so it may differ from item.marker.
     */
    public static void runAnimation(MarkerItem item, Marker marker) {
        item.startMarkerAnimation(marker);
    }

    /**
     * Returns null when positions is null; otherwise returns a new LatLng built from the first
     * entry's lat and lng.
     */
    public LatLng getFirstLatLng() {
        if (positions == null) {
            return null;
        }
        PositionData data = positions[0];
        return new LatLng(data.lat, data.lng);
    }

    /**
     * Does nothing until marker is set, so an icon applied earlier is dropped, not queued.
     */
    public void setIcon(BitmapDescriptor d) {
        if (marker != null) {
            marker.setIcon(d);
        }
    }

    /**
     * Removes the view from any ViewGroup parent and returns the same view; a view without such a
     * parent passes through unchanged.
     */
    public final View viewParentDetach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        return view;
    }

    public void loadIcon() {
        if (data instanceof String) {
            setIcon(BitmapDescriptorFactory.fromPath((String) data));
        } else if (data instanceof Integer) {
            setIcon(BitmapDescriptorFactory.fromResource((Integer) data));
        } else if (data instanceof View) {
            View v = viewParentDetach((View) data);
            setIcon(BitmapDescriptorFactory.fromView(v));
        }
        this.iconState = 1;
    }

    /**
     * Returns early if marker or positions is null; otherwise map must be set, because its
     * projection is read.
     */
    public final void startMarkerAnimation(Marker marker) {
        if (marker == null) {
            return;
        }
        // Used only as a null check: the movement is computed from marker.getPosition(), not from
        // this point.
        LatLng latLng = getFirstLatLng();
        if (latLng == null) {
            return;
        }
        // false lets each child keep its own interpolator; the three child animations run
        // together.
        AnimationSet animationSet = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        // Full opacity is reached at 0.2 of the run, which is 60 ms of the 300 ms.
        alphaAnimation.setInterpolator(new AlphaInterpolator());
        animationSet.addAnimation(alphaAnimation);
        Projection projection = map.getProjection();
        Point screenPoint = projection.toScreenLocation(marker.getPosition());
        // Screen y grows downward, so a marker at (400, 900) gets the target point (400, 850), 50
        // pixels above it.
        screenPoint.y = screenPoint.y - 50;
        LatLng transluteLatLng = projection.fromScreenLocation(screenPoint);
        TranslateAnimation translateAnim = new TranslateAnimation(transluteLatLng);
        // This curve starts at 1 and falls to 0 by half the run, so the marker appears at the
        // raised point and springs back to its own spot within 150 ms.
        translateAnim.setInterpolator(new TranslateInterpolator());
        translateAnim.setDuration(300);
        animationSet.addAnimation(translateAnim);
        // Scales both axes from 1.3x to 1.0x; the spring curve overshoots, dipping briefly below
        // 1.0 before it settles within 1500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setInterpolator(new SpringInterpolator(0.3f));
        animationSet.addAnimation(scaleAnimation);
        marker.setAnimation(animationSet);
        marker.startAnimation();
    }
}
