/*
 * Shows a video from a PlayerState in a SurfaceView or TextureView, with an optional cover image
 * while not playing and a spinner while loading. VideoPlayer stacks these layers in a Box and
 * picks overlays from the state's playing and loading flags, while BasicVideoPlayer creates the
 * view and passes it to the PlayerState.
 */
package com.norlenex.ai.comp.component.video

import android.view.SurfaceView
import android.view.TextureView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.SubcomposeAsyncImage
import com.norlenex.ai.comp.component.video.data.PlayerState
import com.norlenex.ai.resources.R

@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    playerState: PlayerState,
    showLoading: Boolean = true,
    thumbnail: Any? = null,
    useTextureView: Boolean = false
) {
    val loading = playerState.isLoading
    val playing = playerState.isPlaying
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        BasicVideoPlayer(
            modifier = Modifier.fillMaxSize(),
            playerState = playerState,
            useTextureView = useTextureView
        )
        // Box draws later children on top, so the thumbnail hides the video surface until playback
        // starts.
        if (thumbnail != null && !playing.value) {
            SubcomposeAsyncImage(
                model = thumbnail,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Drawn last, the spinner sits above both layers, centred despite the Box's top-start
        // alignment.
        if (showLoading && loading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp))
                    .align(Alignment.Center),
                color = Color.White,
                strokeWidth = dimensionResource(R.dimen.sw_2dp),
            )
        }
    }
}

@Composable
fun BasicVideoPlayer(
    modifier: Modifier = Modifier,
    playerState: PlayerState,
    useTextureView: Boolean = false
) {
    // factory runs once, so changing useTextureView later keeps the first view type; update passes
    // that view to setupView.
    AndroidView(
        factory = {
            if (useTextureView) {
                TextureView(it)
            } else SurfaceView(it)
        },
        modifier = modifier,
        update = {
            playerState.setupView(it)
        }
    )
}
