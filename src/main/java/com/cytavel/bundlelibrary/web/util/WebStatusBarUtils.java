/*
 * Sets up an activity's status bar with ImmersionBar, either from Bundle values or from fixed
 * defaults, and releases it through destroyStatusBar.
 */
package com.cytavel.bundlelibrary.web.util;

import android.app.Activity;
import android.os.Bundle;

import cn.com.zrent.app.R;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 默认: 状态栏底色 default_gray_status_bar_color, 非暗色字体
 *  Bundle中传入 可以指定 状态栏底色和暗色字体, 底色为0时状态栏透明
 *  */
public class WebStatusBarUtils {


  public static void initStatusBarFromBundle(Bundle bundle,Activity activity){
    if (bundle != null) {
      // This int is passed to statusBarColor as a color resource id, not as an ARGB value.
      int statusBarLightMode = bundle.getInt("statusBarColor",R.color.default_gray_status_bar_color);
      boolean statusBarDarkFont = bundle.getBoolean("statusBarDarkFont",false);
      ImmersionBar  immersionBar = ImmersionBar
          .with(activity)
          .keyboardEnable(true);
      if (statusBarLightMode == 0){
        // fitsSystemWindows(false) lets the content draw under the transparent status bar.
        immersionBar.transparentStatusBar()
           .fitsSystemWindows(false);
      }else {
        immersionBar.fitsSystemWindows(true)
           .statusBarColor(statusBarLightMode)
           .statusBarDarkFont(statusBarDarkFont);
      }
      immersionBar.init();
    }else {
      // With no bundle, the same settings apply as for a bundle where both keys are absent.
      initStatusBar(activity);
    }
  }

   public static void initStatusBar(Activity activity){
    ImmersionBar.with(activity)
       .fitsSystemWindows(true)
       .statusBarColor(R.color.default_gray_status_bar_color)
       .statusBarDarkFont(false)
       .keyboardEnable(true)
       .init();
  }
   public static void destroyStatusBar(Activity activity){
    ImmersionBar.with(activity).destroy();
  }

}
