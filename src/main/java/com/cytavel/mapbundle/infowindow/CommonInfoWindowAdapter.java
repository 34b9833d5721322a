/*
 * Info-window adapter for AMap that inflates one layout up front and reuses it for every marker,
 * writing the marker's snippet into its text view before returning it. Because getInfoWindow
 * returns a complete view, getInfoContents is left returning null.
 */
package com.cytavel.mapbundle.infowindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * 地图 infoWindow 封装类
 */
public class CommonInfoWindowAdapter implements AMap.InfoWindowAdapter {

    public View contentView;
    public TextView snippetView;
    public Context context;


    public CommonInfoWindowAdapter(Context context) {
        this.context = context;
        // Inflated once with no parent; the same view instance is handed out for each marker.
        this.contentView = LayoutInflater.from(context)
                .inflate(com.cytavel.hellobikeatlas.R.layout.view_common_info_window, null);
        // Looked up once here so that each getInfoWindow call only sets text.
        this.snippetView = contentView.findViewById(R.id.tv_show_info);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The shared view is overwritten on each call, so it shows the snippet from the most
        // recent marker.
        snippetView.setText(marker.getSnippet());
        return contentView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A null result here means this adapter supplies no separate contents view.
        return null;
    }
}
