/*
 * Places the view of each cell into one container, appending views in creation order, so the order
 * of the cells list sets the order of the views in the scrolling parent.
 */
package com.cytavel.platform.butcherknife.card;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.platform.butcherknife.cell.CellInterface;
import com.cytavel.platform.butcherknife.framework.WhiteBoard;

/**
 * 存在父容器滚动的卡片
 */
public class ScrollerLinearCard extends BaseCard {

    public ViewGroup container;

    public ScrollerLinearCard(Fragment fragment, WhiteBoard whiteBoard, @Nullable LifecycleOwner lifecycleOwner, ViewGroup container) {
        super(fragment, whiteBoard, lifecycleOwner);
        this.container = container;
    }

    @Override
    public View createView(CellInterface cell) {
        // The cell builds its view against the container, then the view is appended as the
        // container's last child.
        View view = cell.onCreateView(container);
        container.addView(view);
        return view;
    }

}
