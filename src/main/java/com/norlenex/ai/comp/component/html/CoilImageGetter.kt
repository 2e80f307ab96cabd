/*
 * Supplies images for HTML shown in a TextView. Each image request gets an empty placeholder
 * drawable at once, while a coroutine on the main dispatcher loads the source with Coil, decodes
 * animated formats, and scales the result down to fit the text width. The placeholder then takes
 * on the image's size and forwards drawing and animation calls to it. Reassigning the TextView's
 * text makes the layout measure the placeholder again. Invalidation and frame scheduling of the
 * inner drawable are routed through the TextView, so animated images keep playing.
 */
package com.norlenex.ai.comp.component.html

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.Html
import android.view.View
import android.widget.TextView
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
class CoilImageGetter(
    private val textView: TextView,
    private val imageLoader: ImageLoader = SingletonImageLoader.get(textView.context),
) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val placeholderDrawable = DrawablePlaceHolder(textView)
        // Loading finishes after getDrawable has returned, so the first layout sees the
        // placeholder with empty bounds.
        CoroutineScope(Dispatchers.Main).launch {
            val req = ImageRequest.Builder(textView.context)
                .data(source)
                .decoderFactory { result, options, _ ->
                    if (Build.VERSION.SDK_INT >= 28) {
                        AnimatedImageDecoder.Factory().create(result, options, imageLoader)
                    } else {
                        GifDecoder.Factory().create(result, options, imageLoader)
                    }
                }
                .build()

            val result = imageLoader.execute(req)
            if (result is SuccessResult) {
                val drawable = result.image.asDrawable(textView.resources)

                // This is 0 or negative before the view is laid out, and then the image keeps its
                // intrinsic size.
                val targetWidth = textView.width - textView.paddingLeft - textView.paddingRight

                val intrinsicWidth = drawable.intrinsicWidth
                val intrinsicHeight = drawable.intrinsicHeight

                // Scale only when the image exceeds the available width.
                val (desiredWidth, desiredHeight) = if (targetWidth in 1..<intrinsicWidth) {
                    val ratio = intrinsicHeight / intrinsicWidth.toFloat()
                    targetWidth to (targetWidth * ratio).toInt()
                } else {
                    intrinsicWidth to intrinsicHeight
                }

                drawable.setBounds(0, 0, desiredWidth, desiredHeight)
                placeholderDrawable.updateDrawable(drawable)
                // Setting the same text again forces a new layout, so the span measures the
                // placeholder's new bounds.
                textView.text = textView.text
            }
        }
        return placeholderDrawable
    }

    /**
     * A placeholder drawable that takes the size of the drawable set through [updateDrawable]. This drawable acts
     * as a proxy to forward drawing calls to that drawable.
     */
    private class DrawablePlaceHolder(private val view: View) : Drawable(), Drawable.Callback, Animatable {
        private var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        @Suppress("DeprecatedCallableAddReplaceWith")
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = drawable?.opacity ?: 0

        /**
         * The old drawable is detached by stopping its animation and clearing its callback. The
         * new drawable's bounds must be set before this call, because the placeholder copies them.
         */
        fun updateDrawable(newDrawable: Drawable) {
            (drawable as? Animatable)?.stop()
            drawable?.callback = null

            drawable = newDrawable
            newDrawable.callback = this

            setBounds(0, 0, newDrawable.bounds.width(), newDrawable.bounds.height())
            if (newDrawable is Animatable) {
                newDrawable.start()
            }

            invalidateSelf()
        }

        override fun invalidateDrawable(who: Drawable) = view.invalidate()
        /**
         * The given time is an absolute uptime, so subtracting the current uptime gives the delay
         * that postDelayed expects.
         */
        override fun scheduleDrawable(who: Drawable, what: Runnable, whenLog: Long) {
            view.postDelayed(what, whenLog - SystemClock.uptimeMillis())
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            view.removeCallbacks(what)
        }

        /**
         * Until an Animatable drawable is set, start and stop do nothing and isRunning is false.
         */
        override fun start() = (drawable as? Animatable)?.start() ?: Unit
        override fun stop() = (drawable as? Animatable)?.stop() ?: Unit
        override fun isRunning(): Boolean = (drawable as? Animatable)?.isRunning == true
    }
}
