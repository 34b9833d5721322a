/*
 * Cell whose only content is a fixed divider. onCreateView builds a full-width vertical
 * LinearLayout with the divider background color, holding one TextView that is 10dp tall, and tags
 * the layout with a holder for that TextView; onViewCreated does nothing.
 */
package com.cytavel.platform.butcherknife.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.zrent.app.R;

import com.cytavel.platform.butcherknife.cell.LightCell;
import com.cytavel.platform.butcherknife.framework.DriverInterface;

public class DefaultDividerCell extends LightCell {

    public DefaultDividerCell(Fragment fragment, DriverInterface driver) {
        super(fragment, driver);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable ViewGroup parent) {

    }

    @Override
    public View onCreateView(@Nullable ViewGroup parent) {
        return createDividerView();
    }

    /**
     * The layout's width matches the parent, and its height wraps the TextView, so the TextView's
     * height sets the divider's height.
     */
    public final View createDividerView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(getContext().getResources().getColor(R.color.butcherknife_default_divider));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        DefaultDividerCell.ItemViewHolder viewHolder = new DefaultDividerCell.ItemViewHolder();
        TextView textView = new TextView(getContext());
        int height = dpToPx(getContext(), 10.0f);
        textView.setHeight(height);
        viewHolder.textView = textView;
        layout.addView(textView, params);
        // The holder lets later code reach the TextView from the layout through getTag without
        // searching its children.
        layout.setTag(viewHolder);
        return layout;
    }

    /**
     * Scales by density and adds 0.5 before truncating, which rounds to nearest for positive
     * input: density 2.75 and 10dp gives 27.5 + 0.5 = 28. With a null context the dp value is
     * returned unscaled and truncated.
     */
    public static int dpToPx(Context context, float f) {
        if (context == null) {
            return (int) f;
        }
        return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5f);
    }


    public static class ItemViewHolder {
        public TextView textView;

        /**
         * Private, so only this class creates holders.
         */
        private ItemViewHolder() {
        }
    }

}
