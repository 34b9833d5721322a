/*
 * Wraps an optional inflated layout in a full-size FrameLayout root and tracks whether the
 * fragment is really shown. onResume, onPause and onHiddenChanged all feed
 * dispatchFragmentVisibility. It combines the request with isCanHandleActivityLife, calls
 * onFragmentShow or onFragmentHide only when the fragmentShown flag changes, then pushes the same
 * result to child NewBaseFragments.
 */
package com.cytavel.platform.library.view.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public abstract class NewBaseFragment extends Fragment {

    protected FrameLayout mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = new FrameLayout(inflater.getContext());
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int resId = getContentViewId();
        if (resId > 0) {
            // attachToRoot is false, so the layout's own root comes back and is added by hand,
            // while its XML layout params still resolve against mRootView.
            View view = inflater.inflate(resId, mRootView, false);
            mRootView.addView(view);
        }
        initView(mRootView, savedInstanceState);

        return mRootView;
    }

    public abstract int getContentViewId();

    public abstract void initView(@NonNull View view, @Nullable Bundle savedInstanceState);

    /**
     * Last state given to the show and hide hooks; onDestroyView resets it so a recreated view
     * starts hidden and gets a fresh show callback.
     */
    private boolean fragmentShown = false;

    public void onFragmentShow() {

    }

    public void onFragmentHide() {

    }

    public boolean isActive() {
        // Stricter than isCanHandleActivityLife: the view must also be shown, and
        // getGlobalVisibleRect must report part of it on screen.
        if (isDetached() || isHidden()) {
            return false;
        }

        View view = getView();
        return view != null
                && view.isShown()
                && isVisible()
                && isResumed()
                && view.getGlobalVisibleRect(new Rect());
    }

    public boolean isCanHandleActivityLife() {
        boolean isLegalState = isAdded() && !isHidden() && isResumed();
        if (!isLegalState) {
            return false;
        }
        Fragment parentFragment = getParentFragment();
        // Walks up the chain of NewBaseFragment parents, so a child passes only when each such
        // ancestor is added, not hidden and resumed; a parent of any other type ends the walk.
        if (parentFragment instanceof NewBaseFragment) {
            return ((NewBaseFragment) parentFragment).isCanHandleActivityLife();
        }

        return true;
    }

    public boolean isShow() {
        return this.isActive();
    }

    @Override
    public void onDestroyView() {
        fragmentShown = false;
        mRootView = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchFragmentVisibility(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchFragmentVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchFragmentVisibility(false);
    }

    private void dispatchFragmentVisibility(boolean visible) {
        // Example: onHiddenChanged(false) while the fragment is not resumed gives show false; with
        // fragmentShown already false the method returns, so repeated events never call a hook
        // twice.
        boolean show = visible && this.isCanHandleActivityLife();
        if (show == this.fragmentShown) {
            return;
        }
        this.fragmentShown = show;
        if (show) {
            this.onFragmentShow();
        } else {
            this.onFragmentHide();
        }

        this.dispatchToChildren(show);
    }

    private void dispatchToChildren(boolean visible) {
        if (!this.isAdded()) return;
        FragmentManager fm = this.getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof NewBaseFragment) {
                ((NewBaseFragment) fragment).dispatchFragmentVisibility(visible);
            }
        }
    }

}
