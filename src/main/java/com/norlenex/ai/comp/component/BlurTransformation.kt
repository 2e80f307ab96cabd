package com.norlenex.ai.comp.component

import android.graphics.Bitmap
import androidx.core.graphics.scale
import coil3.size.Size
import coil3.transform.Transformation
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Blurs a coil image: the bitmap is first scaled by sampling (0.5 halves each side, which also
 * halves the work), then blurred with a box blur of the given radius run three times, which comes
 * close to a Gaussian blur. The result keeps the scaled size; the image view scales it back.
 */
class BlurTransformation(
    private val radius: Int,
    private val sampling: Float = 1f,
) : Transformation() {

    override val cacheKey: String = "${BlurTransformation::class.java.name}-$radius-$sampling"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = max(1, (input.width * sampling).roundToInt())
        val height = max(1, (input.height * sampling).roundToInt())
        val scaled = input.scale(width, height).copy(Bitmap.Config.ARGB_8888, true)
        if (radius <= 0) return scaled
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(pixels.size)
        repeat(3) {
            boxBlur(pixels, buffer, width, height, radius, horizontal = true)
            boxBlur(buffer, pixels, width, height, radius, horizontal = false)
        }
        scaled.setPixels(pixels, 0, width, 0, 0, width, height)
        return scaled
    }

    /**
     * One pass of a moving-average blur along rows (horizontal) or columns, from src into dst.
     * Each channel of a pixel becomes the mean of the 2 * radius + 1 pixels around it, with the
     * edge pixels repeated past the border.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val window = 2 * radius + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val c = i.coerceIn(0, length - 1)
                return if (horizontal) line * width + c else c * width + line
            }
            var a = 0; var r = 0; var g = 0; var b = 0
            for (i in -radius..radius) {
                val p = src[at(i)]
                a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            for (i in 0 until length) {
                dst[at(i)] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
                val out = src[at(i - radius)]
                val into = src[at(i + radius + 1)]
                a += (into ushr 24) - (out ushr 24)
                r += ((into shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((into shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (into and 0xFF) - (out and 0xFF)
            }
        }
    }
}
