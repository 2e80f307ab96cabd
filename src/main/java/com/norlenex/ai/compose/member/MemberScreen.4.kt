package com.norlenex.ai.compose.member

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.modifier.mirrorForRtl
import com.norlenex.ai.comp.theme.memberAvatarMaskV2Gradient
import com.norlenex.ai.comp.theme.memberBackgroundMask
import com.norlenex.ai.comp.theme.memberContainer
import com.norlenex.ai.comp.theme.memberDefaultMaskV2Gradient
import com.norlenex.ai.resources.R

@Composable
private fun MemberBackground(modifier: Modifier = Modifier, botAvatar: String?) {
    val context = LocalContext.current
    val resources = LocalResources.current
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.memberContainer)
    ) {
        when {
            // A null or empty avatar falls back to the carousel grid.
            !botAvatar.isNullOrEmpty() -> {
                BoxWithConstraints(
                    Modifier
                        .fillMaxWidth()
                ) {
                    // remember keeps one Animatable across recompositions, so the zoom does not
                    // reset to 1f.
                    val animatable = remember { Animatable(initialValue = 1f) }
                    // Keyed on Unit, so it starts once and does not restart on recomposition.
                    // animateTo never returns here because the animation repeats forever.
                    LaunchedEffect(Unit) {
                        animatable.animateTo(
                            targetValue = 1.05f,
                            animationSpec = infiniteRepeatable(
                                animation = tween(
                                    durationMillis = 3000,
                                    easing = LinearEasing,
                                    delayMillis = 0,
                                ),
                                repeatMode = RepeatMode.Reverse,
                            )
                        )
                    }
                    // The vertical shift grows with the scale so the image drifts down as it
                    // zooms. At scale 1.05 and maxWidth 400dp, the offset is 400 × 0.05 = 20dp.
                    // Across the animation it ranges from 0 to 5% of maxWidth.
                    val offsetY = maxWidth * (animatable.value - 1f)
                    var baseIntOffset by remember { mutableIntStateOf(0) }

                    AsyncImage(
                        model = botAvatar,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .onGloballyPositioned {
                                // This stays 0 until the first layout pass, so the first frame is
                                // drawn without the upward shift. It is measured before the
                                // offsets are applied, so it holds the unshifted fillMaxSize
                                // height.
                                baseIntOffset = it.size.height
                            }
                            // Shift the image up by a tenth of its measured height
                            .offset {
                                // For example, a measured height of 800px gives y = -80px.
                                IntOffset(
                                    x = 0,
                                    y = -(baseIntOffset * 0.1f).toInt()
                                )
                            }
                            .offset(y = offsetY)
                            .scale(animatable.value),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop,
                    )
                    // Declared after the image, so these masks draw over it. The first box is a
                    // full-width square at the top, and the second fills the remaining height.
                    Column {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1F)
                                .background(MaterialTheme.colorScheme.memberAvatarMaskV2Gradient)
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1F)
                                .background(MaterialTheme.colorScheme.memberBackgroundMask)
                        )
                    }
                }
            }

            else -> {
                // Built once with no keys: three rows of five drawable ids, named member_char_1_1
                // through member_char_3_5. getIdentifier returns 0 for any name that does not
                // exist.
                val resTable = remember {
                    List(3) { index1 ->
                        List(5) { index2 ->
                            val number1 = index1 + 1
                            val number2 = index2 + 1
                            resources.getIdentifier(
                                "member_char_${number1}_${number2}",
                                "drawable",
                                context.packageName,
                            )
                        }
                    }
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    Row(
                        modifier = modifier
                            .fillMaxSize()
                            .padding(
                                horizontal = dimensionResource(R.dimen.sw_8dp)
                            ),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                        verticalAlignment = Alignment.Top
                    ) {
                        resTable.forEachIndexed { index, row ->
                            val shape = RoundedCornerShape(0.dp)
                            // Only the middle column (index 1) is offset by half, so its images
                            // sit out of line with the two outer columns.
                            val staggerOffset = when (index) {
                                1 -> 0.5f
                                else -> 0f
                            }
                            EnhancedSmoothInfiniteCarousel(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f),
                                resIds = row,
                                0.6511628f,
                                showMask = true,
                                staggerOffset = staggerOffset,
                                shape = shape,
                            )
                        }
                    }
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.memberDefaultMaskV2Gradient)
                    )
                }
            }
        }
        // Drawn last in the outer Box, so it covers both branches. It is mirrored for
        // right-to-left layouts.
        Image(
            painter = painterResource(R.drawable.bg_member_top_hover),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .mirrorForRtl(),
            contentScale = ContentScale.Crop
        )
    }

}
