/*
 * Shows a full-screen splash image with a spinning progress indicator centred over it, and logs
 * image load failures instead of showing them.
 */
package com.norlenex.ai.compose.splash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.resources.R

/** Full-screen splash image with a centered indeterminate progress indicator on top. */
@Composable
fun SplashScreen(modifier: Modifier = Modifier) {
    // Box stacks its children in the order they are declared, so the indicator drawn second sits
    // on top of the image; the caller's modifier sets the box's size.
    Box(modifier) {
        // Crop scales the image to cover the whole box and cuts off the edges when the aspect
        // ratios differ.
        AsyncImage(
            model = R.drawable.splash,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onError = { error ->
                AppLogger.e("SplashScreen", error.result.throwable) { 
                    "Failed to load splash image: ${error.result.throwable.message}" 
                }
            },
            contentScale = ContentScale.Crop
        )
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(dimensionResource(R.dimen.sw_48dp)),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = dimensionResource(R.dimen.sw_4dp),
        )
    }
}

@ThemePreviews
@Composable
fun SplashScreenPreview() {
    // Passes fillMaxSize so the preview shows the layout at full-screen size rather than sized to
    // its content.
    SplashScreen(Modifier.fillMaxSize())
}
