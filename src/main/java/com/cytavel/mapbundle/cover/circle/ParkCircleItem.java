/*
 * Circle cover with fixed fill and stroke color resources, a stroke width of zero and its own tag.
 */
package com.cytavel.mapbundle.cover.circle;

import android.content.Context;

import cn.com.zrent.app.R;

public class ParkCircleItem extends CoverCircleItem {

    public Context context;
    public int fillColorRes = R.color.color_90a_B;
    public int strokeColorRes = R.color.color_B;
    public int strokeWidth = 0;

    public ParkCircleItem(Context context) {
        // Only stored here; nothing in this class reads it.
        this.context = context;
        tag = "tag_circle_park";
    }
}
