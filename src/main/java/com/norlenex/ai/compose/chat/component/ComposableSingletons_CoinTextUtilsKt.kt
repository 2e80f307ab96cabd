/*
 * Defines a composable lambda that draws the coin drawable as a square image which fills the
 * available width.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.norlenex.ai.resources.R

/**
 * The String parameter is never read, so every call draws the same ic_coin image; aspectRatio(1f)
 * makes the height equal the filled width, and ContentScale.Fit scales the drawable to fit inside
 * that square without cropping.
 */
internal val coinImageLambda: @Composable ((String) -> Unit) = {
    Image(
        painter = painterResource(id = R.drawable.ic_coin),
        contentDescription = "coin",
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        contentScale = ContentScale.Fit
    )
}
