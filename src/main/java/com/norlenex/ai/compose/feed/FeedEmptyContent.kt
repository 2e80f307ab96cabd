/*
 * Shows a placeholder that fills its container and centers an image above one block of text. The
 * caller supplies the drawable and the message, and all sizes and spacing come from dimension
 * resources.
 */
package com.norlenex.ai.compose.feed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.resources.R

/**
 * The caller's modifier comes first in the chain, so anything passed in is applied before the
 * full-size fill and the horizontal padding added here.
 */
@Composable
fun FeedEmptyContent(
    @DrawableRes imageResId: Int,
    text: String,
    modifier: Modifier = Modifier
) {
    // Centering on both axes keeps the image and text together in the middle. Only horizontal
    // padding is set, so the content is inset from the sides but not from the top and bottom.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes accessibility services skip the image, leaving the text
        // below to carry the meaning.
        Image(
            painter = painterResource(id = imageResId),
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_80dp))
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        // fillMaxWidth lets TextAlign.Center center every wrapped line across the whole padded
        // width.
        AppThemeText(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.fontTitle,
            fontSize = dimensionResourceSp(R.dimen.sw_16sp),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResourceSp(R.dimen.sw_20sp)
        )
    }
}
