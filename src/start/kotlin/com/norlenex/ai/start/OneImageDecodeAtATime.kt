package com.norlenex.ai.start

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNativeImageDecoder
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.util.reflector.Static

/**
 * Robolectric's native ImageDecoder (what ShadowNativeImageDecoder gives), entered by one thread at a time; named
 * in src/test/resources/robolectric.properties, so every test has it.
 *
 * Robolectric's native graphics runtime aborts the test JVM when two threads make their first ImageDecoder at
 * the same time (with -Xcheck:jni: "Using JNIEnv in the wrong thread" in ImageDecoder.nCreate; without it:
 * "JniConstants: Class not found: java/nio/FloatBuffer", exit 134). Coil 3 decodes the pictures it fetched with
 * ImageDecoder, up to four at once on its own threads, so a screen of network pictures hits it now and then.
 */
@Implements(value = ImageDecoder::class, minSdk = 28, callNativeMethodsByDefault = true, isInAndroidSdk = false)
class OneImageDecodeAtATime : ShadowNativeImageDecoder() {
    companion object {
        private val lock = Any()

        @JvmStatic
        @Implementation
        fun decodeBitmapImpl(src: ImageDecoder.Source, listener: ImageDecoder.OnHeaderDecodedListener?): Bitmap =
            synchronized(lock) { reflector(Real::class.java).decodeBitmapImpl(src, listener) }

        @JvmStatic
        @Implementation
        fun decodeDrawableImpl(src: ImageDecoder.Source, listener: ImageDecoder.OnHeaderDecodedListener?): Drawable =
            synchronized(lock) { reflector(Real::class.java).decodeDrawableImpl(src, listener) }
    }

    @ForType(ImageDecoder::class)
    interface Real {
        @Static @Direct fun decodeBitmapImpl(src: ImageDecoder.Source, listener: ImageDecoder.OnHeaderDecodedListener?): Bitmap
        @Static @Direct fun decodeDrawableImpl(src: ImageDecoder.Source, listener: ImageDecoder.OnHeaderDecodedListener?): Drawable
    }
}
