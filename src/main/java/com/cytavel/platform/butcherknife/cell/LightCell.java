/*
 * Base cell whose lifecycle callbacks do nothing except track whether the cell has been destroyed;
 * it reaches its context through the owning fragment.
 */
package com.cytavel.platform.butcherknife.cell;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cytavel.platform.butcherknife.framework.DriverInterface;

public abstract class LightCell<V extends View> implements CellInterface<V> {
    public DriverInterface driver;
    public Fragment fragment;
    public String cellType = "";
    public String cellKey = "";
    /**
     * Reset to false by onCreate and set to true by onDestroy, so later code can check it before
     * touching the cell.
     */
    public boolean destroyed = false;

    public LightCell(Fragment fragment, DriverInterface driver) {
        this.fragment = fragment;
        this.driver = driver;
    }

    /**
     * Returns null while the fragment is not attached to a context.
     */
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void onCreate() {
        destroyed = false;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

}
