package com.cytavel.userbundle.business.login.view.blurry

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

/**
 * Makes a blurred copy of what a view shows: the view is drawn at 1/sampling of its size, box
 * blurred over the given radius, tinted with the given colour and scaled back to the view's size.
 */
class Blurry private constructor(private val context: Context) {

    private var radius = 25
    private var sampling = 1
    private var color = Color.TRANSPARENT

    fun radius(radius: Int) = apply { this.radius = radius }

    fun sampling(sampling: Int) = apply { this.sampling = if (sampling < 1) 1 else sampling }

    fun color(color: Int) = apply { this.color = color }

    fun capture(view: View) = Capture(view)

    inner class Capture(private val view: View) {

        fun get(): Bitmap {
            val width = maxOf(1, view.width / sampling)
            val height = maxOf(1, view.height / sampling)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.scale(1f / sampling, 1f / sampling)
            view.draw(canvas)
            val blurred = boxBlur(bitmap, maxOf(1, radius / sampling))
            Canvas(blurred).drawColor(color)
            return if (sampling == 1) blurred else Bitmap.createScaledBitmap(blurred, maxOf(1, view.width), maxOf(1, view.height), true)
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Blurry(context)

        /** A horizontal then a vertical running-average pass. */
        private fun boxBlur(src: Bitmap, r: Int): Bitmap {
            val w = src.width
            val h = src.height
            val pixels = IntArray(w * h)
            src.getPixels(pixels, 0, w, 0, 0, w, h)
            val tmp = IntArray(w * h)
            pass(pixels, tmp, w, h, r, 1, w)
            pass(tmp, pixels, h, w, r, w, 1)
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, w, 0, 0, w, h) }
        }

        private fun pass(input: IntArray, output: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
            for (line in 0 until lines) {
                val base = line * lineStep
                for (i in 0 until len) {
                    var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                    for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) {
                        val p = input[base + k * step]
                        a += p ushr 24; red += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF; n++
                    }
                    output[base + i * step] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
                }
            }
        }
    }
}
