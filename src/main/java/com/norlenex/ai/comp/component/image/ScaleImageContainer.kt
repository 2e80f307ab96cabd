/*
 * Shows a slideshow of painters that crossfades to the next image on a fixed interval while each
 * shown image slowly zooms in. A coroutine keyed on the list advances a remembered index, and
 * AnimatedContent reacts to each new index with a fresh child that scales from 1 to maxScaleSize
 * over the same duration.
 */
package com.norlenex.ai.comp.component.image

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import kotlinx.coroutines.delay
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

@Composable
fun ScaleImageContainer(
    imageList: List<Painter>,
    animationDuration: Duration = 2.seconds,
    maxScaleSize: Float = 1.1f,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
) {
    // An empty list returns before any state is created, so nothing is drawn and the modulo below
    // never divides by zero.
    if (imageList.isEmpty()) { return }

    val currentImageIndex = remember { mutableIntStateOf(0) }

    // Cycles through the images, advancing one step per animation duration
    LaunchedEffect(imageList) {
        if (imageList.isEmpty()) { return@LaunchedEffect }
        // The first delay keeps image 0 on screen for a full duration before the first advance.
        delay(animationDuration)
        while (true) {
            // With three images the index goes 0, 1, 2, 0, wrapping at the list size.
            currentImageIndex.intValue = (currentImageIndex.intValue + 1) % imageList.size
            delay(animationDuration)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ){
        // Each new index composes a new child, and old and new crossfade over a fixed 1000 ms,
        // independent of animationDuration.
        AnimatedContent(
            targetState = currentImageIndex.intValue,
            transitionSpec = {
                fadeIn(animationSpec = tween(1000, easing = LinearEasing)) togetherWith
                        fadeOut(animationSpec = tween(1000, easing = LinearEasing))
            },
            label = "Image transition",
        ) { imageIndex ->
            val scale = remember { Animatable(1f) }
            // Keyed on Unit, the zoom runs once per child, starting from 1f each time.
            LaunchedEffect(Unit) {
                scale.animateTo(
                    targetValue = maxScaleSize,
                    animationSpec = tween(animationDuration.inWholeMilliseconds.toInt(), easing = LinearEasing)
                )
            }

            // The remembered index survives a list change, so the modulo keeps it in range when a
            // shorter list arrives.
            Image(
                painter = imageList[imageIndex % imageList.size],
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .scale(scale.value),
                contentScale = contentScale,
            )
        }
    }
}

/**
 * These previews open AppTheme but compose no content inside it.
 */
@ThemePreviews
@Composable
private fun ScaleImageContainerPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun ScaleImageContainerLargePreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun ScaleImageContainerEmptyPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun ScaleImageContainerMultipleImagesPreview() {
    AppTheme {
    }
}
