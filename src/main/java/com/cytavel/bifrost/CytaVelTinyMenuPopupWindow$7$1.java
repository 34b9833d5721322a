package com.cytavel.bifrost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Draws the root view into the given canvas, then passes the outcome on to the URGENT_DISPLAY
 * executor.
 */
class CytaVelTinyMenuPopupWindow$7$1 implements Runnable {
   final CytaVelTinyMenuPopupWindow$7 outer;
   final Canvas finalCanvas;
   final View rootView;
   final int finalScreenShotWidth;
   final int finalScreenShotHeight;
   final Bitmap screenShot;

   public CytaVelTinyMenuPopupWindow$7$1(CytaVelTinyMenuPopupWindow$7 outer, Canvas canvas, View rootView, int screenShotWidth, int screenShotHeight, Bitmap screenShot) {
      this.outer = outer;
      this.finalCanvas = canvas;
      this.rootView = rootView;
      this.finalScreenShotWidth = screenShotWidth;
      this.finalScreenShotHeight = screenShotHeight;
      this.screenShot = screenShot;
   }

   public void run() {
      // Stays true unless draw returns normally, so a null canvas and a thrown exception are
      // reported the same way.
      boolean drawFail = true;

      try {
         if (this.finalCanvas != null) {
            this.rootView.draw(this.finalCanvas);
            drawFail = false;
         } else {
            RVLogger.d("TinyMenuPopupWindow", "screen capture failed");
         }
      } catch (Throwable e) {
         RVLogger.e("TinyMenuPopupWindow", e);
         RVLogger.d("TinyMenuPopupWindow", "screen capture failed");
      }

      // The follow-up task is posted whether or not drawing succeeded, and it carries the drawFail
      // flag.
      RVExecutorService executorService = (RVExecutorService)RVProxy.get(RVExecutorService.class);
      executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new CytaVelTinyMenuPopupWindow$7$1$1(this, drawFail));
   }
}
