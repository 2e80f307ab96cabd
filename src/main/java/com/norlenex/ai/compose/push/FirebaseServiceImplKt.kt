/*
 * Builds the expanded big-picture style used once a push image has downloaded.
 */
@file:JvmName("FirebaseServiceImplKt")

package com.norlenex.ai.compose.push

import android.graphics.Bitmap
import androidx.core.app.NotificationCompat

fun createPushBigPictureStyle(image: Bitmap): NotificationCompat.BigPictureStyle {
    return NotificationCompat.BigPictureStyle().bigPicture(image)
}
