/*
 * Holds direct references to the views of one layout whose root is a linear layout, including a
 * top bar inside its own relative layout, a frame layout, a text view and a divider view.
 */
package com.cytavel.bundlelibrary.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.TopBar;

public final class FragmentWebPhBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout topBarLayout;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final FrameLayout webLayout;

  /**
   * Parameters are in a different order from the fields, and each is stored in the field of the
   * same name, so arguments must follow this declared order.
   */
  private FragmentWebPhBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout topBarLayout,
      @NonNull View divider, @NonNull FrameLayout webLayout,
      @NonNull TextView emptyText, @NonNull LinearLayout rootLayout,
      @NonNull TopBar topBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.emptyText = emptyText;
    this.rootLayout = rootLayout;
    this.topBarLayout = topBarLayout;
    this.topBar = topBar;
    this.webLayout = webLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
