package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.ThemeWhite
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

// Privacy-notice block of the member screen: lays out the terms and privacy text,
// with tappable spans that call the two supplied callbacks.
@Composable
private fun PrivacyContent(
    modifier: Modifier = Modifier, originPrice: String? = null, isLifetime: Boolean = false, onTermsClick: () -> Unit, onPrivacyClick: () -> Unit
) {

    val tos = stringResource(R.string.login_clause)
    val privacy = stringResource(R.string.user_privacy)

    // The lifetime variant has no price or platform parameter. Only the terms and privacy spans
    // are filled in.
    val privacyAnn = if(isLifetime) {
        stringResourceParamsAnnotated(
            R.string.subscribe_modal_privacy_lifetime,
            StyledStringResourceParamModel(key = "tos", value = tos, onClick = { onTermsClick() }, tag = tos, style = SpanStyle(color = ThemeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline)),
            StyledStringResourceParamModel(key = "privacy", value = privacy, onClick = { onPrivacyClick() }, tag = privacy, style = SpanStyle(color = ThemeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline))
        )
    }  else {

        (originPrice?.let {
            // The discount line is prepended only when a price is given. Otherwise an empty
            // AnnotatedString is used, so the result is the privacy text alone.
            stringResourceParamsAnnotated(
                R.string.subscribe_modal_discount,
                StyledStringResourceParamModel(key = "price", value = it)
            )
        } ?: AnnotatedString("")) + stringResourceParamsAnnotated(
            R.string.subscribe_modal_privacy,
            StyledStringResourceParamModel("platform", "Google Play"),
            StyledStringResourceParamModel(key = "tos", value = tos, onClick = { onTermsClick() }, tag = tos, style = SpanStyle(color = ThemeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline)),
            StyledStringResourceParamModel(key = "privacy", value = privacy, onClick = { onPrivacyClick() }, tag = privacy, style = SpanStyle(color = ThemeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline))
        )
    }

    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    val topFadeHeight = dimensionResource(R.dimen.sw_30dp)
    val bottomFadeHeight = dimensionResource(R.dimen.sw_50dp)
    val fadeColor = MaterialTheme.colorScheme.blackMask
    // Converted to pixels up front because the draw lambda below needs plain floats.
    val topFadeHeightPx = remember { with(density) { topFadeHeight.toPx() } }
    val bottomFadeHeightPx = remember { with(density) { bottomFadeHeight.toPx() } }
    // The text is masked by the gradient, so it fades out between the two heights.
    val scrollableModifier =  modifier
        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
        .height(dimensionResource(R.dimen.sw_60dp))
        .drawWithContent {
            // This sits before verticalScroll, so the mask stays fixed in the viewport while the
            // text scrolls under it.
            val colors = listOf(fadeColor, Color.Transparent)
            // Content must be drawn first so the rectangle below has something to mask.
            drawContent()
            // DstIn keeps drawn pixels only where the gradient is opaque, so only fadeColor's
            // alpha matters. The offscreen layer keeps the mask from erasing whatever lies behind
            // this block.
            drawRect(
                brush = Brush.verticalGradient(
                    colors,
                    startY = topFadeHeightPx,
                    endY = bottomFadeHeightPx
                ),
                blendMode = BlendMode.DstIn
            )
        }
        .verticalScroll(scrollState)
    Column(
        modifier = scrollableModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppThemeText(
            annotatedString = privacyAnn,
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                textAlign = TextAlign.Start,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
            ),
        )
        // Extra trailing space lets the last lines scroll up out of the faded lower band.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_30dp)))
    }
}
