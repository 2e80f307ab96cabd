/*
 * Builds the info block of the intimacy screen: an acquaintance-days line that opens a bubble
 * popup when tapped, a row with two avatars around a central heart, one action button, a
 * heart-tipped progress bar, and a score line below it. IntimacyInfoSection takes all state as
 * parameters and hands pieces of it to private composables, so data only flows down and events
 * flow back up through the three callbacks. The only local state is the popup flag in
 * AcquaintanceTimeSection. isFrozen runs through every piece and swaps colours, images, texts and
 * click behaviour. AvatarCircle and the Color.toGrayscale extension are public and usable on their
 * own.
 */
package com.norlenex.ai.compose.intimacy

import android.graphics.BlurMaskFilter
import android.os.Build
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.StubArrowDeco
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.string.toParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.intimacyDetailAvatarBorderL5
import com.norlenex.ai.comp.theme.intimacyHeartFrozen
import com.norlenex.ai.comp.theme.intimacyHeartFrozenGlow
import com.norlenex.ai.comp.theme.intimacyHeartFrozenShadow
import com.norlenex.ai.comp.theme.intimacyHeartGlow
import com.norlenex.ai.comp.theme.intimacyHeartShadow
import com.norlenex.ai.comp.theme.liteBackground
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.intimacy.component.createHeartPath
import com.norlenex.ai.compose.register.GenderOption
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.export.id.IntimacyBtnType
import kotlin.math.sqrt

/**
 * Stateless: it stacks the sections with fixed spacers and routes gradeLevel to the action button
 * and heart animation, currentGradeLevel to the days line, bot avatar and subtext, and
 * selectedGrade to the progress bar and subtext; the callbacks default to no-ops so previews can
 * omit them.
 */
@Composable
fun IntimacyInfoSection(
    botAvatarUrl: String,
    userAvatarUrl: String,
    userGender: String,
    gradeLevel: Int,
    currentGradeLevel: Int,
    isAcquaintanceTimeUnlocked: Boolean,
    acquaintanceDays: Int,
    currentScore: Int,
    selectedGrade: IntimacyGrade?,
    isFrozen: Boolean,
    onChatClick: () -> Unit = {},
    onGiftStoreClick: (isAutoHeatUpClick: Boolean) -> Unit = {},
    onTrackPageLevelClick: (IntimacyBtnType) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = R.dimen.sw_24dp.asDp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(R.dimen.sw_4dp.asDp))

        AcquaintanceTimeSection(
            days = acquaintanceDays,
            isUnlocked = isAcquaintanceTimeUnlocked,
            currentGradeLevel = currentGradeLevel,
            isFrozen = isFrozen,
        )

        Spacer(Modifier.height(R.dimen.sw_32dp.asDp))

        IntimacyRelationshipRow(
            botAvatarUrl = botAvatarUrl,
            userAvatarUrl = userAvatarUrl,
            userGender = userGender,
            gradeLevel = gradeLevel,
            currentGradeLevel = currentGradeLevel,
            isFrozen = isFrozen,
        )

        Spacer(Modifier.height(R.dimen.sw_24dp.asDp))

        IntimacyActionButton(
            gradeLevel = gradeLevel,
            currentGradeLevel = currentGradeLevel,
            isFrozen = isFrozen,
            onChatClick = onChatClick,
            onGiftStoreClick = onGiftStoreClick,
            onTrackPageLevelClick = onTrackPageLevelClick,
        )

        Spacer(Modifier.height(R.dimen.sw_36dp.asDp))

        // The progress bar and its subtext both get the same extra 16dp inset inside the column's
        // 24dp padding, so their left and right edges line up.
        IntimacyProgressSection(
            currentScore = currentScore,
            selectedGrade = selectedGrade,
            isFrozen = isFrozen,
            modifier = Modifier.padding(horizontal = R.dimen.sw_16dp.asDp),
        )

        Spacer(Modifier.height(R.dimen.sw_8dp.asDp))

        IntimacyProgressSubtext(
            currentScore = currentScore,
            currentGradeLevel = currentGradeLevel,
            selectedGrade = selectedGrade,
            isFrozen = isFrozen,
            modifier = Modifier.padding(horizontal = R.dimen.sw_16dp.asDp),
        )

        Spacer(Modifier.height(R.dimen.sw_32dp.asDp))
    }
}

/**
 * Draws a bar that fills from a left heart toward a fixed right heart according to how far
 * currentScore has moved through selectedGrade's score range, animating each change and mirroring
 * itself for right-to-left layouts.
 */
@Composable
private fun IntimacyProgressSection(
    currentScore: Int,
    selectedGrade: IntimacyGrade?,
    isFrozen: Boolean,
    modifier: Modifier = Modifier,
) {
    // Calculate progress fraction
    val currentLevelProgress = if (selectedGrade == null || currentScore < selectedGrade.scoreStart) {
        0f
    } else {
        val scoreEnd = selectedGrade.scoreEnd
        // A null scoreEnd marks an open-ended grade and counts as full; a grade whose start equals
        // its end also lands here once reached, so the division below never divides by zero.
        if (scoreEnd == null || currentScore >= scoreEnd) {
            1f
        } else {
            // Example: scoreStart 100, scoreEnd 200, currentScore 150 gives 50 / 100 = 0.5.
            val scoreStart = selectedGrade.scoreStart
            ((currentScore - scoreStart).toFloat() / (scoreEnd - scoreStart)).coerceIn(0f, 1f)
        }
    }

    // On first composition the value starts at the target, so only later score or grade changes
    // animate, over 600 ms.
    val animatedProgress by animateFloatAsState(
        targetValue = currentLevelProgress,
        animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing),
        label = "intimacy_progress",
    )

    val fillColor = if (isFrozen) MaterialTheme.colorScheme.intimacyHeartFrozen else MaterialTheme.colorScheme.auxIntimacy
    val haloInnerColor = if (isFrozen) MaterialTheme.colorScheme.intimacyHeartFrozenShadow else MaterialTheme.colorScheme.intimacyHeartShadow
    val haloMidColor = if (isFrozen) MaterialTheme.colorScheme.intimacyHeartFrozenGlow else MaterialTheme.colorScheme.intimacyHeartGlow
    // The radial gradient runs from the glow colour at the heart's centre to the fill colour at
    // its edge, in frozen or normal tones.
    val gradientColors = if (isFrozen) {
        listOf(haloMidColor, MaterialTheme.colorScheme.intimacyHeartFrozen)
    } else {
        listOf(haloMidColor, MaterialTheme.colorScheme.auxIntimacy)
    }
    
    // The bar height and background height come from the scaled dimension resources, while the
    // heart uses a plain 18dp, which also sets the container height.
    val barHeight = R.dimen.sw_8dp.asDp
    val heartSize = 18.dp
    val bgHeight = R.dimen.sw_16dp.asDp

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(heartSize), // Container height matches heart size
        contentAlignment = Alignment.TopStart,
    ) {
        // Background image inset by the heart radius on both sides
        Image(
            painter = painterResource(if (isFrozen) R.drawable.stub_intimacy_progress_frozen_bg else R.drawable.stub_intimacy_progress_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = heartSize / 2f) // Horizontal padding equal to heart radius (9dp)
                .height(bgHeight)
                .align(Alignment.Center),
            contentScale = ContentScale.FillBounds,
        )

        // The canvas is the full width and 18dp tall, so vertical centring below uses the heart
        // height as the reference.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val barH = barHeight.toPx()
            val heartW = heartSize.toPx()
            
            val heartRadius = heartW / 2f
            // The focus point is a heart's centre relative to its own top-left corner, so the
            // first heart's centre sits one radius in from the left edge.
            val focusX = heartRadius
            val focusY = heartRadius
            // End point of the track, one heart radius from the right edge
            val actualTrackWidth = size.width - focusX
            // The moving heart travels between the two heart centres; with the numbers above and
            // progress 0.5 it sits at 9 + (291 - 9) * 0.5 = 150.
            val startProgressTargetX = focusX + (actualTrackWidth - focusX) * animatedProgress

            // Local function so the left-to-right and mirrored branches below run the same drawing
            // code.
            fun drawContent() {
                // 1. Draw progress bar (from 0 to target)
                if (animatedProgress > 0f) {
                    // The bar starts at x 0 and ends exactly at the moving heart's centre,
                    // vertically centred, with rounded caps of half the bar height.
                    drawRoundRect(
                        color = fillColor,
                        topLeft = Offset(0f, (size.height - barH) / 2f),
                        size = Size(startProgressTargetX, barH),
                        cornerRadius = CornerRadius(barH / 2f),
                    )
                }

                // 2. Draw hearts
                // A heart at the progress point and one at the end; at 100% only the end heart.
                val heartsToDraw = if (animatedProgress < 1f) listOf(startProgressTargetX, actualTrackWidth) else listOf(actualTrackWidth)
                
                // Below full progress two hearts are drawn, one at the progress point and one at
                // the end; at progress 0 the first sits at the left heart position with no bar
                // drawn.
                heartsToDraw.forEach { centerX ->
                    val topLeftX = centerX - focusX
                    val topLeftY = (size.height - heartW) / 2f
                    // The path is built again for each heart on every frame, in coordinates local
                    // to the heart's top-left corner.
                    val heartPath = createHeartPath(heartW)
                    
                    // Draw heart glow (shadow) with a blur mask filter
                    val paint = Paint().apply {
                        // Compose's Paint has no mask-filter property, so the blur is set on the
                        // underlying framework paint; the OUTER style draws the blurred colour
                        // only outside the heart shape, leaving the inside for the gradient fill.
                        asFrameworkPaint().apply {
                            isAntiAlias = true
                            color = haloInnerColor.toArgb()
                            maskFilter = BlurMaskFilter(6f, BlurMaskFilter.Blur.OUTER)
                        }
                    }
                    // The framework-paint glow is drawn on the native canvas; save and restore
                    // keep the translation from carrying over to the next heart or to the gradient
                    // pass.
                    drawContext.canvas.save()
                    drawContext.canvas.translate(topLeftX, topLeftY)
                    drawContext.canvas.drawPath(heartPath, paint)
                    drawContext.canvas.restore()

                    // Draw main heart gradient
                    withTransform({
                        translate(left = topLeftX, top = topLeftY)
                    }) {
                        // Inside the translated block, the focus offset is the heart's centre;
                        // past the 8dp radius the gradient keeps its last colour, so the heart's
                        // outer edge shows the fill colour.
                        drawPath(
                            path = heartPath,
                            brush = Brush.radialGradient(
                                colors = gradientColors,
                                center = Offset(focusX, focusY),
                                radius = 8.dp.toPx()
                            )
                        )
                    }
                }
            }

            // Mirroring the whole canvas around its centre makes the bar grow from the right and
            // places the fixed heart on the left, without changing any of the maths above.
            if (layoutDirection == LayoutDirection.Rtl) {
                withTransform({
                    scale(scaleX = -1.0f, scaleY = 1.0f, pivot = center)
                }) {
                    drawContent()
                }
            } else {
                drawContent()
            }
        }
    }
}

/**
 * Shows how many days the two have known each other, with the number enlarged and coloured, or
 * hidden when locked; any tap opens a popup whose text depends on the lock state and on level.
 */
@Composable
private fun AcquaintanceTimeSection(
    days: Int,
    isUnlocked: Boolean,
    currentGradeLevel: Int,
    isFrozen: Boolean,
) {
    // From grade level 5 on, both the headline string and the unlocked popup text switch to their
    // alternate wording.
    val isLevel5Plus = currentGradeLevel >= 5
    val themeColor = if (isFrozen) MaterialTheme.colorScheme.intimacyHeartFrozen else MaterialTheme.colorScheme.auxIntimacy
    val textSize = R.dimen.sw_16sp.asSp
    val highlightTextSize = R.dimen.sw_24sp.asSp
    // Held with remember only, so an open popup closes again after the composition is recreated.
    var showPopup by remember { mutableStateOf(false) }

    val stringRes = if (isLevel5Plus) {
        R.string.intimacy_in_love_for_days
    } else {
        R.string.intimacy_known_for_days
    }

    // The string's "day" placeholder is replaced by the day count in a larger, extra-bold,
    // theme-coloured span; it is also used in the blurred locked state.
    val unlockedText = stringResourceParamsAnnotated(
        stringRes,
        StyledStringResourceParamModel(
            "day",
            days.toString(),
            SpanStyle(
                color = themeColor,
                fontSize = highlightTextSize,
                fontWeight = FontWeight.ExtraBold,
            ),
        ),
    )

    // Same string with a lock glyph in place of the count, for devices that cannot blur the real
    // text.
    val lockedText = stringResourceParamsAnnotated(
        stringRes,
        StyledStringResourceParamModel(
            "day",
            "🔒",
            SpanStyle(
                color = Color.White,
                fontSize = highlightTextSize,
            ),
        ),
    )

    // Locked wins over level: a locked entry always shows the locked message, whatever the level.
    val popupText = if (!isUnlocked) {
        stringResource(R.string.intimacy_acquaintance_popup_locked)
    } else if (isLevel5Plus) {
        stringResource(R.string.intimacy_acquaintance_popup_soulmate)
    } else {
        stringResource(R.string.intimacy_acquaintance_popup_regular)
    }

    // Centers the popup horizontally below the anchor, kept inside the window
    val positionProvider = remember {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset {
                val popupWidth = popupContentSize.width
                // Centres the popup under the anchor; e.g. anchor left 100 and width 200 with a
                // 300-wide popup gives x = 100 + (200 - 300) / 2 = 50.
                val x = anchorBounds.left + (anchorBounds.width - popupWidth) / 2
                // Keeps the popup inside the window; with a 360-wide window the limit is 60, so 50
                // stays, while a popup wider than the window is pinned at 0 by maxOf.
                val finalX = x.coerceIn(0, maxOf(0, windowSize.width - popupWidth))
                return IntOffset(finalX, anchorBounds.bottom)
            }
        }
    }

    // Three cases: unlocked text, blurred real text on Android 12 and above, or the lock-glyph
    // text on older versions, where Modifier.blur has no effect.
    Box(contentAlignment = Alignment.Center) {
        if (isUnlocked) {
            AppThemeText(
                text = unlockedText,
                color = Color.White,
                fontSize = textSize,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                modifier = Modifier.noEffectClickable { showPopup = true },
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The click is placed on a wrapping box instead of on the blurred text, and the
            // unbounded blur edge lets the 12dp blur spread beyond the text bounds.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.noEffectClickable { showPopup = true },
            ) {
                AppThemeText(
                    text = unlockedText,
                    color = Color.White,
                    fontSize = textSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.blur(12.dp, BlurredEdgeTreatment.Unbounded),
                )
            }
        } else {
            AppThemeText(
                text = lockedText,
                color = Color.White,
                fontSize = textSize,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                modifier = Modifier.noEffectClickable { showPopup = true },
            )
        }

        // The popup closes through its dismiss request, e.g. a tap outside it or back, which
        // resets the flag; a later tap on the text opens it again.
        if (showPopup) {
            Popup(
                popupPositionProvider = positionProvider,
                onDismissRequest = { showPopup = false },
            ) {
                AcquaintanceDaysPopup(text = popupText)
            }
        }
    }
}

/**
 * A speech bubble with an upward arrow at its top centre, drawn behind a centred text block and
 * capped at 244dp wide.
 */
@Composable
internal fun AcquaintanceDaysPopup(
    text: String,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    // The bubble fill is the light background colour at 80% opacity, outlined in the intimacy
    // accent colour.
    val containerColor = colorScheme.liteBackground.copy(alpha = 0.8f)
    val borderColor = colorScheme.auxIntimacy
    val arrowWidth = 18.dp
    val arrowHeight = 9.dp
    val bodyCorner = R.dimen.sw_10dp.asDp
    val arrowBevel = 3.dp
    val borderWidth = R.dimen.sw_1dp.asDp

    Box(
        modifier = modifier
            .widthIn(max = R.dimen.sw_244dp.asDp)
            .drawBehind {
                // Runs at draw time, so the path follows the box's measured size, which includes
                // the arrow height added to the text's top padding.
                val path = buildBubblePath(
                    size = size,
                    arrowWidth = arrowWidth.toPx(),
                    arrowHeight = arrowHeight.toPx(),
                    bodyCorner = bodyCorner.toPx(),
                    arrowBevel = arrowBevel.toPx(),
                )
                // The fill is drawn first and the stroke on top; the stroke is centred on the
                // path, so half its width falls outside the shape.
                drawPath(path = path, color = containerColor)
                drawPath(
                    path = path,
                    brush = SolidColor(borderColor),
                    style = Stroke(width = borderWidth.toPx()),
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // The top padding adds the arrow height so the text starts inside the bubble body and not
        // inside the arrow.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.padding(
                start = R.dimen.sw_12dp.asDp,
                top = arrowHeight + R.dimen.sw_8dp.asDp,
                end = R.dimen.sw_12dp.asDp,
                bottom = R.dimen.sw_8dp.asDp,
            ),
        ) {
            AppThemeText(
                text = text,
                color = colorScheme.fontTitle,
                fontSize = R.dimen.sw_12sp.asSp,
                lineHeight = R.dimen.sw_14sp.asSp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Drawn after the text box, so this decoration sits above it, centred at the top and 5dp
        // down.
        Image(
            imageVector = IconPack.StubArrowDeco,
            contentDescription = null,
            modifier = Modifier
                .padding(top = R.dimen.sw_5dp.asDp)
                .align(Alignment.TopCenter),
        )
    }
}

/**
 * Traces a rounded rectangle whose body starts at y = arrowHeight, with a triangular arrow rising
 * to y 0 at the horizontal centre and all three arrow corners softened by arrowBevel.
 */
private fun buildBubblePath(
    size: Size,
    arrowWidth: Float,
    arrowHeight: Float,
    bodyCorner: Float,
    arrowBevel: Float,
): Path {
    val w = size.width
    val h = size.height
    val cx = w / 2f
    val hw = arrowWidth / 2f
    // The bevel is measured along each sloped arrow edge; with an 18 px wide, 9 px high arrow, hw
    // = 9 and hyp = sqrt(81 + 81) ≈ 12.73, so a 3 px bevel gives bevelDx = bevelDy ≈ 2.12.
    val hyp = sqrt(hw * hw + arrowHeight * arrowHeight)
    val bevelDx = arrowBevel * hw / hyp
    val bevelDy = arrowBevel * arrowHeight / hyp

    return Path().apply {
        // Start from top-left, after the corner
        moveTo(bodyCorner, arrowHeight)
        
        // Top edge with arrow
        lineTo(cx - hw - bevelDx, arrowHeight)
        // Each quadratic segment uses the sharp corner as its control point, so it replaces that
        // corner with a curve from one bevel point to the next.
        quadraticTo(cx - hw, arrowHeight, cx - hw + bevelDx, arrowHeight - bevelDy)
        lineTo(cx - bevelDx, bevelDy)
        // Rounds the arrow's apex at the top centre, at y 0.
        quadraticTo(cx, 0f, cx + bevelDx, bevelDy)
        lineTo(cx + hw - bevelDx, arrowHeight - bevelDy)
        quadraticTo(cx + hw, arrowHeight, cx + hw + bevelDx, arrowHeight)
        
        // Top edge after arrow
        lineTo(w - bodyCorner, arrowHeight)
        
        // Top-right corner
        arcTo(
            rect = Rect(w - 2 * bodyCorner, arrowHeight, w, arrowHeight + 2 * bodyCorner),
            startAngleDegrees = -90f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        
        // Right edge
        lineTo(w, h - bodyCorner)
        
        // Bottom-right corner
        arcTo(
            rect = Rect(w - 2 * bodyCorner, h - 2 * bodyCorner, w, h),
            startAngleDegrees = 0f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        
        // Bottom edge
        lineTo(bodyCorner, h)
        
        // Bottom-left corner
        arcTo(
            rect = Rect(0f, h - 2 * bodyCorner, 2 * bodyCorner, h),
            startAngleDegrees = 90f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        
        // Left edge
        lineTo(0f, arrowHeight + bodyCorner)
        
        // Top-left corner
        arcTo(
            rect = Rect(0f, arrowHeight, 2 * bodyCorner, arrowHeight + 2 * bodyCorner),
            startAngleDegrees = 180f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        
        // The last arc ends at the starting point, so closing adds no visible segment.
        close()
    }
}

/**
 * One pill-shaped button whose label, look and click action depend on whether the relationship is
 * frozen and on how gradeLevel compares with currentGradeLevel.
 */
@Composable
private fun IntimacyActionButton(
    gradeLevel: Int,
    currentGradeLevel: Int,
    isFrozen: Boolean,
    onChatClick: () -> Unit,
    onGiftStoreClick: (isAutoHeatUpClick: Boolean) -> Unit,
    onTrackPageLevelClick: (IntimacyBtnType) -> Unit,
) {
    // Chat is offered only when not frozen and gradeLevel is below currentGradeLevel; frozen
    // always shows melt-the-ice, and every other case shows heat-up.
    val isChat = !isFrozen && gradeLevel < currentGradeLevel
    val textResId = when {
        isFrozen -> R.string.intimacy_action_melt_ice
        isChat -> R.string.intimacy_action_chat
        else -> R.string.intimacy_action_heat_up
    }

    // A 50 percent corner gives a full pill; at 48dp high the aspect ratio makes the button about
    // 185dp wide.
    val shape = RoundedCornerShape(50)
    // Button height 48dp with an aspect ratio of about 3.857
    val buttonModifier = Modifier
        .height(R.dimen.sw_48dp.asDp)
        .aspectRatio(3.857143f)
        .then(if (isChat) Modifier.border(R.dimen.sw_1dp.asDp, MaterialTheme.colorScheme.auxIntimacy, shape) else Modifier)
        .clip(shape)
        .noEffectClickable(
            onClick = {
                when {
                    // The chat case is checked first, but since it already excludes frozen, the
                    // order of the first two branches does not change the result.
                    isChat -> {
                        onChatClick()
                        onTrackPageLevelClick(IntimacyBtnType.Chat)
                    }

                    isFrozen -> {
                        // Melting the ice uses the same chat callback and differs only in the
                        // tracked button type.
                        onChatClick()
                        onTrackPageLevelClick(IntimacyBtnType.MeltTheIce)
                    }
                    else -> {
                        // Here gradeLevel is at least currentGradeLevel, so the flag is true only
                        // when it is higher; e.g. 3 vs 2 passes true, 2 vs 2 passes false.
                        onGiftStoreClick(gradeLevel != currentGradeLevel)
                        onTrackPageLevelClick(IntimacyBtnType.HeatUp)
                    }
                }
            },
        )

    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.Center,
    ) {
        // The chat button is an outlined pill on a transparent background; the other two draw a
        // stretched background image instead.
        if (!isChat) {
            Image(
                painter = painterResource(R.drawable.bg_intimacy_home_action),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
        }
        // The label stays on one line and steps its font size down from 16sp to no lower than 8sp
        // to fit the padded width.
        AppThemeText(
            text = stringResourceParamsAnnotated(textResId),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 8.sp,
                maxFontSize = R.dimen.sw_16sp.asSp
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = R.dimen.sw_16dp.asDp),
        )
    }
}

/**
 * Places the bot avatar, an animated or frozen heart, and the user avatar in a row, over a layer
 * of connector lines that fill the gaps between them.
 */
@Composable
private fun IntimacyRelationshipRow(
    botAvatarUrl: String,
    userAvatarUrl: String,
    userGender: String,
    gradeLevel: Int,
    currentGradeLevel: Int,
    isFrozen: Boolean,
) {
    // Chooses the image used while the user avatar loads or when it fails; any gender value other
    // than male or female gets the non-binary image.
    val fallbackResId = when (GenderOption.fromString(userGender)) {
        GenderOption.MALE -> R.drawable.ic_user_avatar_male
        GenderOption.FEMALE -> R.drawable.ic_user_avatar_female
        else -> R.drawable.ic_user_avatar_non_binary
    }

    // Two full-width rows are stacked in one box: the first draws only the connectors and the
    // second draws the avatars and heart on top of them.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Connector lines laid out behind the avatars
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = R.dimen.sw_16dp.asDp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left placeholder for Bot
            Box(modifier = Modifier.size(R.dimen.sw_64dp.asDp))

            // Left connector (Weighted for elasticity)
            Image(
                painter = painterResource(R.drawable.stub_intimacy_connection_line),
                contentDescription = null,
                modifier = Modifier.weight(1f),
                contentScale = ContentScale.FillBounds,
            )

            // Gap for the center heart
            Spacer(Modifier.width(R.dimen.sw_110dp.asDp))

            // Right connector (Weighted for elasticity), mirrored
            val rightConnectorPainter = painterResource(R.drawable.stub_intimacy_connection_line)
            // The graphics layer flips the line horizontally at draw time without changing its
            // measured layout.
            Image(
                painter = rightConnectorPainter,
                contentDescription = null,
                modifier = Modifier
                    .weight(1f)
                    .graphicsLayer {
                        scaleX = -1f
                    },
                contentScale = ContentScale.FillBounds,
            )

            // Right placeholder for User
            Box(modifier = Modifier.size(R.dimen.sw_64dp.asDp))
        }

        // Content (heart and avatars) painted on top of the connectors
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The bot avatar takes currentGradeLevel, while the heart below takes gradeLevel.
            IntimacyBotAvatar(
                botAvatarUrl,
                currentGradeLevel,
                isFrozen,
            )

            // Equal weights on both spacers keep the 136dp heart box centred between the avatars.
            Spacer(Modifier.weight(1f))

            Box(
                modifier = Modifier.size(R.dimen.sw_136dp.asDp),
                contentAlignment = Alignment.Center,
            ) {
                if (isFrozen) {
                    Image(
                        painter = painterResource(R.drawable.intimate_full_heart_freeze),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    // Levels 1 to 4 each pick their own animation; every other value, including 0,
                    // negative or above 5, falls back to the fifth.
                    val pagUrl = when (gradeLevel) {
                        1 -> "https://assets.example/intimacy/anim_intimacy_main_1.pag"
                        2 -> "https://assets.example/intimacy/anim_intimacy_main_2.pag"
                        3 -> "https://assets.example/intimacy/anim_intimacy_main_3.pag"
                        4 -> "https://assets.example/intimacy/anim_intimacy_main_4.pag"
                        else -> "https://assets.example/intimacy/anim_intimacy_main_5.pag"
                    }
                    PAGAnimation(
                        PAGCompositionSpec.Remote(pagUrl),
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }

            Spacer(Modifier.weight(1f))

            Box(
                modifier = Modifier.size(R.dimen.sw_96dp.asDp),
                contentAlignment = Alignment.Center,
            ) {
                // gradeLevel is fixed at 1, which is not above 3, so the user's border is always
                // white, or its gray when frozen.
                AvatarCircle(
                    url = userAvatarUrl,
                    contentDescription = null,
                    modifier = Modifier.size(R.dimen.sw_64dp.asDp),
                    fallbackRes = fallbackResId,
                    gradeLevel = 1,
                    isFrozen = isFrozen,
                )
            }
        }
    }
}

/**
 * Shows a status line on the left and the score on the right: either the points still needed and
 * the target level with current/target score, or the max-level text with 100%.
 */
@Composable
private fun IntimacyProgressSubtext(
    currentScore: Int,
    currentGradeLevel: Int,
    selectedGrade: IntimacyGrade?,
    isFrozen: Boolean,
    modifier: Modifier = Modifier,
) {
    val themeColor = if (isFrozen) MaterialTheme.colorScheme.intimacyHeartFrozen else MaterialTheme.colorScheme.auxIntimacy
    val subtextColor = Color.White.copy(alpha = 0.8f)
    
    val scoreDiff: Int?
    val currentLevelScoreEnd: Int?
    val nextLevel: Int
    
    // Int comparison with a safe call is true only when selectedGrade is non-null, which lets the
    // following lines use it without ?.
    if (selectedGrade?.grade == currentGradeLevel) {
        currentLevelScoreEnd = selectedGrade.scoreEnd
        // A current grade with no end score gives a null difference, which counts as max level
        // below.
        scoreDiff = currentLevelScoreEnd?.let { it - currentScore }
        nextLevel = selectedGrade.grade + 1
    } else {
        // Selected grade is not the current one: count up to its start score
        currentLevelScoreEnd = selectedGrade?.scoreStart ?: 0
        // Example: current score 320 and a selected later grade starting at 1000 gives 680 to go,
        // target level that grade, shown as 320/1000; with no selected grade the target is 0, so
        // any non-negative score counts as max.
        scoreDiff = currentLevelScoreEnd - currentScore
        nextLevel = selectedGrade?.grade ?: 0
    }
    
    // A zero or negative difference, such as a selected grade already passed, also counts as max.
    val isMax = scoreDiff == null || scoreDiff <= 0
    val baseSubtext = if (isMax) {
        stringResource(R.string.intimacy_level_max)
    } else {
        // Example: the current grade ends at 500 with score 320, giving "180 XP" with next level
        // current grade + 1.
        stringResourceParams(
            R.string.intimacy_next_level_diff,
            "diffScore".toParamModel("$scoreDiff XP"),
            "nextLevel".toParamModel(nextLevel),
        )
    }

    // Frozen replaces only the left text; the right side still follows isMax.
    val subtext = if (isFrozen) {
        stringResource(R.string.intimacy_frozen_status_desc)
    } else {
        baseSubtext
    }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight without fill lets long text wrap within the leftover width without pushing the
        // score off the row.
        AppThemeText(
            text = subtext,
            color = subtextColor,
            fontSize = R.dimen.sw_14sp.asSp,
            lineHeight = R.dimen.sw_14sp.asSp,
            modifier = Modifier.weight(1f, fill = false)
        )
        
        if (isMax) {
            AppThemeText(
                text = "100%",
                color = themeColor,
                fontSize = R.dimen.sw_14sp.asSp,
                lineHeight = R.dimen.sw_14sp.asSp,
            )
        } else {
            // The current score is in the theme colour and "/target" in the muted subtext colour.
            val annotatedText = buildAnnotatedString {
                withStyle(SpanStyle(color = themeColor)) {
                    append(currentScore.toString())
                }
                withStyle(SpanStyle(color = subtextColor)) {
                    append("/$currentLevelScoreEnd")
                }
            }
            AppThemeText(
                text = annotatedText,
                fontSize = R.dimen.sw_14sp.asSp,
                lineHeight = R.dimen.sw_14sp.asSp,
            )
        }
    }
}

/**
 * Loads a circular avatar from a URL, showing fallbackRes while loading and on error, with a 2dp
 * grade-coloured border unless gradeLevel is null or showBorder is false.
 */
@Composable
fun AvatarCircle(
    modifier: Modifier = Modifier,
    url: String,
    contentDescription: String?,
    fallbackRes: Int? = null,
    gradeLevel: Int? = null,
    isFrozen: Boolean,
    showBorder: Boolean = true,
) {
    val placeholder = fallbackRes?.let { painterResource(it) }
    // Grades above 3 get the level-5 border colour; grades 3 and below, and a null grade, get
    // white.
    val borderColor = gradeLevel?.let {
        if (it > 3) MaterialTheme.colorScheme.intimacyDetailAvatarBorderL5 else Color.White
    } ?: Color.White

    // The image is cropped to fill the circle and anchored at its top, and the 20% white
    // background shows through while nothing is loaded.
    AsyncImage(
        model = url,
        contentDescription = contentDescription,
        modifier = modifier
            .then(
                if (gradeLevel != null && showBorder) {
                    // When frozen the border colour is converted to gray, so a white border stays
                    // white and the level-5 colour turns gray.
                    Modifier.border(
                        width = R.dimen.sw_2dp.asDp,
                        color = if (isFrozen) borderColor.toGrayscale() else borderColor,
                        shape = CircleShape,
                    )
                } else {
                    Modifier
                },
            )
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.2f)), // Translucent background behind the image
        placeholder = placeholder,
        error = placeholder,
        contentScale = ContentScale.Crop,
        alignment = Alignment.TopCenter,
    )
}

/**
 * Weights the red, green and blue components with the Rec. 709 luma coefficients, which sum to 1,
 * so white maps to white and black to black, and keeps alpha unchanged.
 */
fun Color.toGrayscale(): Color {
    val gray = 0.2126f * red + 0.7152f * green + 0.0722f * blue
    return Color(red = gray, green = gray, blue = gray, alpha = alpha)
}

/**
 * Preview of the popup bubble inside the app theme, using the regular popup text.
 */
@ThemePreviews
@Composable
fun Preview_AcquaintanceDaysPopup() {
    AppTheme {
        AcquaintanceDaysPopup(text = stringResource(R.string.intimacy_acquaintance_popup_regular))
    }
}
