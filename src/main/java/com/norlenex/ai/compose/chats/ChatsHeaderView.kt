/*
 * Draws the chats page title as one full-width row of fixed height with horizontal padding,
 * keeping the text vertically centred. The text starts from the theme's text style, and only its
 * colour depends on the flag.
 */
package com.norlenex.ai.compose.chats

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmasText
import com.norlenex.ai.resources.R

@Composable
fun ChatsHeaderView(modifier: Modifier = Modifier, isXmasVersion: Boolean = false) {
    // The caller's modifier comes first, so anything it adds wraps outside the fixed width, height
    // and padding set here.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_48dp))
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Font size and line height both reuse the numeric value of one dimension resource as sp,
        // so a value of 24 gives 24.sp for each and adds no extra leading.
        Text(
            text = stringResource(R.string.page_chat),
            style = MaterialTheme.textStyle.copy(
                color = if (isXmasVersion) {
                    // Used only when isXmasVersion is true, and that flag defaults to false.
                    MaterialTheme.colorScheme.xmasText
                } else {
                    MaterialTheme.colorScheme.fontTitle
                },
                fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                fontFamily = MaterialTheme.impact,
                letterSpacing = 0.sp,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
            )
        )
    }
}
