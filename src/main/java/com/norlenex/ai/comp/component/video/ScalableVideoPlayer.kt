/*
 * Shows a Media3 player's video in a box, sizing the surface from the video's own dimensions
 * scaled by a ContentScale and placed by an Alignment. A thumbnail can cover the surface, and a
 * loading spinner can sit on top. The composable reads the video size from the player's
 * presentation state and passes it to the layout modifier. The modifier measures the surface at
 * the scaled size and places it within the full incoming space. While that size is null, the
 * modifier adds only fill-and-wrap sizing, with no custom measurement.
 */
package com.norlenex.ai.comp.component.video

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.SURFACE_TYPE_SURFACE_VIEW
import androidx.media3.ui.compose.SURFACE_TYPE_TEXTURE_VIEW
import androidx.media3.ui.compose.state.rememberPresentationState
import coil3.compose.SubcomposeAsyncImage
import com.norlenex.ai.comp.component.video.data.PlayerState
import com.norlenex.ai.resources.R
import kotlin.math.roundToInt

/**
 * Box children draw in call order, so the thumbnail covers the surface and the spinner sits above
 * both.
 */
@Composable
fun ScalableVideoPlayer(
    modifier: Modifier = Modifier,
    playerState: PlayerState,
    showLoading: Boolean = true,
    thumbnail: Any? = null,
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.TopCenter,
    useTextureView: Boolean = false
) {

    Box(modifier = modifier) {
        // Supplies the nullable videoSizeDp that drives the resize modifier and the coverSurface
        // flag that gates the thumbnail.
        val presentationState = rememberPresentationState(playerState.player)
        PlayerSurface(
            player = playerState.player,
            modifier = Modifier.resizeWithContentScaleAndAlignment(
                contentScale = contentScale,
                sourceSizeDp = presentationState.videoSizeDp,
                alignment = alignment
            ),
            // Rendered through a TextureView surface when requested, otherwise a SurfaceView
            surfaceType = if (useTextureView) SURFACE_TYPE_TEXTURE_VIEW else SURFACE_TYPE_SURFACE_VIEW,
        )
        // Reading the state through delegation makes a change in loading recompose this box.
        val isLoading by playerState.isLoading
        // The thumbnail uses the same contentScale as the video so both frame the picture alike.
        if (thumbnail != null && presentationState.coverSurface) {
            SubcomposeAsyncImage(
                model = thumbnail,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale
            )
        }
        // The spinner needs both the caller's flag and the player's loading state.
        if (showLoading && isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_24dp))
                    .align(Alignment.Center),
                color = Color.White,
                strokeWidth = dimensionResource(R.dimen.sw_2dp)
            )
        }
    }
}

/**
 * Density defaults to the composition local and converts the dp video size to pixels inside the
 * measure lambda.
 */
@Composable
fun Modifier.resizeWithContentScaleAndAlignment(
    contentScale: ContentScale,
    sourceSizeDp: Size?,
    alignment: Alignment = Alignment.Center,
    density: Density = LocalDensity.current
): Modifier = this.then(Modifier
    .fillMaxSize()
    .wrapContentSize()
    .then(
        sourceSizeDp?.let { size ->
            val measure = remember<MeasureScope.(Measurable, Constraints) -> MeasureResult>(
                density,
                size,
                contentScale,
                alignment
            ) {
                { measurable, constraints ->
                    // Get video intrinsic size in pixels
                    val videoWidthPx = with(density) { size.width.dp.toPx() }
                    // For example, a 320x180 dp video at density 2 gives an intrinsic size of
                    // 640x360 px.
                    val videoHeightPx = with(density) { size.height.dp.toPx() }
                    val intrinsicSizePx = Size(videoWidthPx, videoHeightPx)

                    // Calculate the constrained size
                    val constrainedSizePx =
                        Size(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat())

                    // Get the scale factor from ContentScale
                    val scaleFactor = contentScale.computeScaleFactor(
                        intrinsicSizePx,
                        constrainedSizePx
                    )

                    // Calculate the scaled size
                    val scaledWidth = (intrinsicSizePx.width * scaleFactor.scaleX).roundToInt()
                    // With Crop, 640x360 px in a 1080x1080 container scales by max(1080/640,
                    // 1080/360) = 3, giving 1920x1080. The earlier wrapContentSize sets the
                    // minimums to zero, so replacing only the maximums keeps the constraints
                    // valid.
                    val scaledHeight = (intrinsicSizePx.height * scaleFactor.scaleY).roundToInt()

                    // Measure with the scaled constraints
                    val placeable = measurable.measure(
                        constraints.copy(
                            maxWidth = scaledWidth,
                            maxHeight = scaledHeight
                        )
                    )

                    // Calculate child size for alignment (use the scaled size)
                    val childSize = IntSize(placeable.width, placeable.height)
                    // The layout reports the whole incoming space, so the modifier fills it even
                    // when the cropped child is larger.
                    val containerSize = IntSize(constraints.maxWidth, constraints.maxHeight)

                    layout(containerSize.width, containerSize.height) {
                        // A child wider than the container gets a negative offset: TopCenter puts
                        // 1920 px in 1080 px at x = (1080 − 1920) / 2 = −420. A fixed Ltr
                        // direction stops start and end alignments from flipping in right-to-left
                        // layouts.
                        val offset = alignment.align(
                            size = childSize,
                            space = containerSize,
                            layoutDirection = LayoutDirection.Ltr
                        )
                        placeable.place(offset.x, offset.y)
                    }
                }
            }
            // The lambda is remembered on density, size, contentScale and alignment, so it is
            // rebuilt only when one of them changes.
            Modifier.layout(measure)
        } ?: Modifier
    ))
