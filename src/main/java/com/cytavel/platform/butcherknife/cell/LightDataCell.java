/*
 * Cell without a view of its own: both view hooks are final, onCreateView returns null and
 * onViewCreated does nothing, so subclasses carry only data and lifecycle logic.
 */
package com.cytavel.platform.butcherknife.cell;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytavel.platform.butcherknife.framework.DriverInterface;

public abstract class LightDataCell extends LightCell {

    public LightDataCell(Fragment fragment, DriverInterface driver) {
        super(fragment, driver);
    }

    @Override
    public final void onViewCreated(View contentView, @Nullable ViewGroup parent) {
    }

    @Override
    public final View onCreateView(@Nullable ViewGroup parent) {
        return null;
    }

}
