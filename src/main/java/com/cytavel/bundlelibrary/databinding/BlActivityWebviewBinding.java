/*
 * Holds direct references to the views of one layout whose root is a linear layout. Callers reach
 * the top bar, title text, status bar and shadow views, web container, error layout and content
 * layout through these fields instead of looking views up.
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

public final class BlActivityWebviewBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final View shadowView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final FrameLayout webContainer;

  /**
   * Parameters come in a different order from the fields, and each one is stored in the field of
   * the same name, so callers must pass them in the order declared here.
   */
  private BlActivityWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull View shadowView, @NonNull View statusBarView,
      @NonNull FrameLayout webContainer, @NonNull TopBar topBar, @NonNull TextView titleText,
      @NonNull RelativeLayout errorLayout, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.errorLayout = errorLayout;
    this.shadowView = shadowView;
    this.statusBarView = statusBarView;
    this.titleText = titleText;
    this.topBar = topBar;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
