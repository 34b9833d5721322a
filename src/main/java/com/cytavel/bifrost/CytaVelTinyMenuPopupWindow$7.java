package com.cytavel.bifrost;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * The first step of showMenu, on the URGENT_DISPLAY executor: makes a bitmap the size of the
 * screen's root view for the menu's blurred background and has the main thread draw the screen
 * into it (CytaVelTinyMenuPopupWindow$7$1). Without a screen to capture the menu shows at once,
 * on its plain background.
 */
class CytaVelTinyMenuPopupWindow$7 implements Runnable {
   final CytaVelTinyMenuPopupWindow this$0;
   final Context context;

   CytaVelTinyMenuPopupWindow$7(CytaVelTinyMenuPopupWindow window, Context context) {
      this.this$0 = window;
      this.context = context;
   }

   public void run() {
      View rootView = null;
      if (context instanceof Activity && ((Activity) context).getWindow() != null) {
         rootView = ((Activity) context).getWindow().getDecorView().getRootView();
      }
      int width = rootView == null ? 0 : rootView.getWidth();
      int height = rootView == null ? 0 : rootView.getHeight();
      if (width <= 0 || height <= 0) {
         this$0.mBlurMenuBg = null;
         this$0.internalShowMenu();
         return;
      }
      Bitmap screenShot = null;
      Canvas canvas = null;
      try {
         screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         canvas = new Canvas(screenShot);
      } catch (Throwable e) {
         RVLogger.e("TinyMenuPopupWindow", e);
      }
      ExecutorUtils.runOnMain(new CytaVelTinyMenuPopupWindow$7$1(this, canvas, rootView, width, height, screenShot));
   }
}
