package com.cytavel.bifrost;

import android.graphics.Bitmap;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * The last step of showMenu, on the URGENT_DISPLAY executor: blurs the captured screen into the
 * menu's background (scaled down to an eighth and back up) unless drawing it failed, then shows
 * the menu.
 */
class CytaVelTinyMenuPopupWindow$7$1$1 implements Runnable {
   private static final int BLUR_SCALE = 8;
   final CytaVelTinyMenuPopupWindow$7$1 outer;
   final boolean drawFail;

   CytaVelTinyMenuPopupWindow$7$1$1(CytaVelTinyMenuPopupWindow$7$1 outer, boolean drawFail) {
      this.outer = outer;
      this.drawFail = drawFail;
   }

   public void run() {
      CytaVelTinyMenuPopupWindow window = outer.outer.this$0;
      Bitmap background = null;
      if (!drawFail && outer.screenShot != null) {
         try {
            int width = outer.finalScreenShotWidth;
            int height = outer.finalScreenShotHeight;
            Bitmap small = Bitmap.createScaledBitmap(outer.screenShot,
                    Math.max(1, width / BLUR_SCALE), Math.max(1, height / BLUR_SCALE), true);
            background = Bitmap.createScaledBitmap(small, width, height, true);
         } catch (Throwable e) {
            RVLogger.e("TinyMenuPopupWindow", e);
         }
      }
      window.mBlurMenuBg = background;
      window.internalShowMenu();
   }
}
