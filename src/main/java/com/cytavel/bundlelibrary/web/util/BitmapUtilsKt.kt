/*
 * Scans a bitmap for areas that are not mostly near-white. It first shrinks the image, then cuts
 * it into a divide-by-divide grid and measures, per cell, the share of pixels whose red, green and
 * blue all exceed 255 - cor. The first cell under rate percent ends the scan. Otherwise the
 * average percentage of all cells is returned. A separate helper compresses a bitmap to JPEG and
 * emits it as a Base64 string through an RxJava Observable.
 */
@file:JvmName("BitmapUtilsKt")

package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import io.reactivex.Observable
import java.io.ByteArrayOutputStream

/**
 * @param scale 对于模型而言扫描的步数过大，存在大量无效计算，
 * 将图片宽高缩小为原来的 1/scale 后再分析，可大幅提升运算效率
 */
fun analyseScaledBitmap(
    bitmap: Bitmap,
    cor: Int,
    scale: Int,
    divide: Int,
    rate: Int
): Pair<Boolean, Int> {
  // Scaling first means every later step works on the smaller copy, so divide applies to scaled
  // dimensions.
  val scaledBitmap = scaleBitmap(bitmap, scale)
  return findBlankRegion(scaledBitmap, cor, divide, rate)
}

/**
 * 将图片按 divide 切分成网格，若某一块中近似白色的占比低于 rate%，
 * 立即返回 true 及该占比；否则返回 false 及各块占比的平均值
 */
internal fun findBlankRegion(bitmap: Bitmap, cor: Int, divide: Int, rate: Int): Pair<Boolean, Int> {
  val widthPixels = bitmap.width
  val heightPixels = bitmap.height
  // Leftover pixels are dropped: width 103 with divide 10 gives step 10 and resultWidth 100, so
  // the last 3 columns are never checked and the grid has exactly 10 columns.
  val widthStep = widthPixels / divide
  val resultWidth = widthPixels - (widthPixels % divide)
  val heightStep = heightPixels / divide
  val resultHeight = heightPixels - (heightPixels % divide)
  val metricList = mutableListOf<Int>()
  (0 until resultHeight step heightStep).forEach { currentY ->
    (0 until resultWidth step widthStep).forEach { currentX ->
      val bitmapPart = Bitmap.createBitmap(bitmap, currentX, currentY, widthStep, heightStep)
      val result = calculateWhiteRatio(bitmapPart, cor)
      // rate is a percentage: with rate 60 the threshold is 0.6, so a cell at 0.45 returns true to
      // 45 without checking later cells.
      if (result < rate / 100f) {
        return true to (result * 100).toInt()
      } else {
        metricList.add((result * 100).toInt())
      }
    }
  }
  // Reached only when every cell met the threshold; the averaged percentages are truncated to an
  // Int.
  return false to metricList.average().toInt()
}

/**
 * 计算Bitmap中接似白色的区域占总区域的比值
 * @param bitmap
 * @param cor 判定标准
 */
internal fun calculateWhiteRatio(bitmap: Bitmap, cor: Int): Float {
  val widthPixels = bitmap.width
  val heightPixels = bitmap.height
  var whiteCount = 0
  for (y in 0 until heightPixels) {
    for (x in 0 until widthPixels) {
      if (isNearWhite(bitmap.getPixel(x, y), cor)) whiteCount++
    }
  }
  // Yields a fraction from 0 to 1, not a percentage.
  return whiteCount / (widthPixels * heightPixels).toFloat()
}

// R、G、B 三个分量都大于 255 - cor 时视为接似白色
fun isNearWhite(argb: Int, cor: Int): Boolean {
  // With cor 10 the limit is 245, so each channel must be at least 246; alpha is ignored.
  val limit = (255 - cor)
  return Color.red(argb) > limit &&
      Color.green(argb) > limit &&
      Color.blue(argb) > limit
}

/**
 * 图片缩放，宽高均缩放为原图的 1/scaleSize
 */
internal fun scaleBitmap(bitmap: Bitmap, scaleSize: Int): Bitmap {
  val originWidth = bitmap.width
  val originHeight = bitmap.height
  // With scaleSize 4 a 400x200 bitmap becomes 100x50; filtering is off, so pixels are sampled
  // rather than smoothed.
  val ratio = 1f / scaleSize
  val matrix = Matrix();
  matrix.setScale(ratio, ratio)

  return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, false)
}

/**
 * 将图片转换成Base64编码的字符串
 */
fun encodeBitmapToBase64(bitmap: Bitmap): Observable<String> =
    Observable.create<String> { emitter ->
      var outputStream: ByteArrayOutputStream? = null
      try {
        outputStream = ByteArrayOutputStream()
        // Quality 30 keeps the Base64 string short at the cost of image detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream)
        outputStream.flush()
        emitter.onNext(Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT))
      } catch (e: Exception) {
        e.printStackTrace()
        // The caught exception is only printed; subscribers receive a plain IllegalStateException
        // without its cause.
        emitter.onError(IllegalStateException())
      } finally {
        outputStream?.close()
        emitter.onComplete()
      }
    }
