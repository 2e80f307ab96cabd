package com.norlenex.ai.compose.bot

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import coil3.request.transformations
import com.norlenex.ai.comp.component.BlurTransformation
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.blocked
import com.norlenex.ai.comp.component.icons.iconpack.imageError
import com.norlenex.ai.comp.component.icons.iconpack.tickBound
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.backgroundImageSelection
import com.norlenex.ai.comp.theme.borderImageSelection
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.previewDialogMask
import com.norlenex.ai.comp.theme.primarySuperLiteAlpha
import com.norlenex.ai.comp.theme.themeGoldenText
import com.norlenex.ai.network.model.bot.GenerateStatus
import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.resources.R

// The card that draws one generated image, with its loading,
// blocked, selected and rare overlays.
@Composable
private fun GeneratedImageItem(
    isProStyle: Boolean = false,
    image: GeneratedImage,
    onImageSelected: (String) -> Unit,
    onImagePreview: (String) -> Unit,
    onUnlockRare: (String) -> Unit
) {
    val context = LocalContext.current
    
    // aspectRatio takes width over height, so 0.62643677 makes the card taller than wide; at 100dp
    // wide it is about 159.6dp tall. Clipping comes before the click modifier, so only the rounded
    // area takes taps.
    Box(
        modifier = Modifier
            .aspectRatio(0.62643677f)
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
            .then(
                when (image.status) {
                    // Only completed images react to taps. Processing and failed cards have no
                    // click handler.
                    GenerateStatus.Processing,
                    GenerateStatus.Failed, GenerateStatus.CheckFailed -> Modifier
                    GenerateStatus.Completed -> {
                        // Reported images are not clickable, so they can be neither previewed nor
                        // unlocked.
                        if (image.isReported) {
                            Modifier
                        } else {  
                            Modifier.clickable(
                                onClick = {
                                    if (image.rare && !image.rareUnlocked) {
                                        // A locked rare image asks to be unlocked instead of
                                        // opening the preview.
                                        onUnlockRare(image.id)
                                    } else {
                                        // A completed image with a null URL ignores the tap.
                                        image.url?.let { onImagePreview(it) }
                                    }
                                }
                            )
                        }
                    }
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // This when and the one on the card modifier both cover every GenerateStatus. A new status
        // needs a branch in each.
        when (image.status) {
            GenerateStatus.Processing -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primarySuperLiteAlpha),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_24dp)),
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_4dp)))
                        // The progress is truncated, not rounded, so 42.9 shows as "42%".
                        AppThemeText(
                            text = "${image.loadingProgress.toInt()}%",
                            color = MaterialTheme.colorScheme.descriptionText,
                            fontSize = dimensionResource(id = R.dimen.sw_10sp).value.sp
                        )
                    }
                }
            }

            // A failed check and a plain failure look the same: an error icon and no progress.
            GenerateStatus.CheckFailed,
            GenerateStatus.Failed -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primarySuperLiteAlpha),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier
                            .size(dimensionResource(id = R.dimen.sw_32dp)),
                        imageVector = IconPack.imageError,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.mainText,
                    )
                }
            }

            GenerateStatus.Completed -> {
                // This flips to true on success and on error alike, so the selection overlay
                // appears once loading ends either way, never while the spinner shows. Remember
                // has no key, so once true it stays true for this call site.
                var imageReady by remember { mutableStateOf(false) }

                SubcomposeAsyncImage(
                    model = when {
                        // A rare image that is still locked loads with a blur transformation, so
                        // its content stays hidden until it is unlocked. Unlocked and normal
                        // images pass the URL straight to Coil. A null URL ends in onError, which
                        // still sets imageReady.
                        image.rare && !image.rareUnlocked -> {
                            ImageRequest.Builder(context)
                                .data(image.url)
                                .transformations(BlurTransformation(radius = 16, sampling = 0.5f))
                                .build()
                        }

                        else -> image.url
                    },
                    contentDescription = null,
                    loading = {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // This placeholder only covers the Coil load of a completed image.
                            // Generation progress is drawn in the Processing branch.
                            CircularProgressIndicator()
                        }
                    },
                    onSuccess = {
                        imageReady = true
                    },
                    onError = {
                        imageReady = true
                    },
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )

                // This mask is drawn after the image, so it covers it. The Box stacks children in
                // order.
                if (image.isReported) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.previewDialogMask)
                    )
                }

                if (imageReady) {
                    // The selection overlay sits at the bottom end. It takes taps only when the
                    // image is neither reported nor a locked rare, which matches the branches
                    // below: those cases show no selection circle.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .clip(CircleShape)
                            .padding(dimensionResource(id = R.dimen.sw_8dp))
                            .then(
                                if (image.isReported || (image.rare && !image.rareUnlocked)) Modifier
                                else Modifier.noEffectClickable(
                                    onClick = { onImageSelected(image.id) }
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        when {
                            // The order of these branches sets precedence. Reported wins over
                            // selected, and selected wins over rare. A reported image shows only
                            // the blocked icon, even if it is also selected or rare.
                            image.isReported -> {
                                Box(
                                    modifier = Modifier
                                        .size(dimensionResource(id = R.dimen.sw_24dp)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        modifier = Modifier
                                            .size(dimensionResource(id = R.dimen.sw_24dp)),
                                        imageVector = IconPack.blocked,
                                        contentDescription = null,
                                        tint = Color.Unspecified
                                    )
                                }
                            }

                            // A selected image shows the tick. When it is also rare, the rare mark
                            // sits to its left.
                            image.isSelected -> {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    // weight(1f) lets the rare mark fill the free width and pushes
                                    // the tick to the end. The weighted Spacer in the else branch
                                    // does the same without a mark.
                                    if (image.rare) {
                                        AsyncImage(
                                            modifier = Modifier.weight(1f),
                                            model = R.drawable.ic_image_rare_mark,
                                            contentDescription = null,
                                        )

                                        Spacer(
                                            modifier = Modifier.width(
                                                dimensionResource(id = R.dimen.sw_4dp)
                                            )
                                        )
                                    } else {
                                        Spacer(modifier = Modifier.weight(1f))
                                    }

                                    Box(
                                        modifier = Modifier
                                            .size(dimensionResource(id = R.dimen.sw_24dp))
                                            .background(
                                                color = if (isProStyle) MaterialTheme.colorScheme.themeGoldenText else MaterialTheme.colorScheme.primary,
                                                shape = CircleShape
                                            )
                                            .border(
                                                width = dimensionResource(id = R.dimen.sw_1dp),
                                                color = MaterialTheme.colorScheme.borderImageSelection,
                                                shape = CircleShape
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(
                                            modifier = Modifier.width(
                                                dimensionResource(
                                                    id = R.dimen.sw_14dp
                                                )
                                            ),
                                            imageVector = IconPack.tickBound,
                                            contentDescription = null,
                                            tint = Color.White
                                        )
                                    }
                                }
                            }

                            // A rare image that is not selected always shows the rare mark. The
                            // empty selection circle appears only after it is unlocked, because a
                            // locked rare image cannot be selected.
                            image.rare -> {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    AsyncImage(
                                        modifier = Modifier.weight(1f),
                                        model = R.drawable.ic_image_rare_mark,
                                        contentDescription = null
                                    )

                                    if (image.rareUnlocked) {
                                        Spacer(
                                            modifier = Modifier.width(
                                                dimensionResource(id = R.dimen.sw_4dp)
                                            )
                                        )

                                        Box(
                                            modifier = Modifier
                                                .size(dimensionResource(id = R.dimen.sw_24dp))
                                                .background(
                                                    color = MaterialTheme.colorScheme.backgroundImageSelection,
                                                    shape = CircleShape
                                                )
                                                .border(
                                                    width = dimensionResource(id = R.dimen.sw_1dp),
                                                    color = MaterialTheme.colorScheme.borderImageSelection,
                                                    shape = CircleShape
                                                )
                                        )
                                    }
                                }
                            }

                            else -> {
                                // A normal image that is not selected shows an empty circle, which
                                // invites selection.
                                Box(
                                    modifier = Modifier
                                        .size(dimensionResource(id = R.dimen.sw_24dp))
                                        .background(
                                            color = MaterialTheme.colorScheme.backgroundImageSelection,
                                            shape = CircleShape
                                        )
                                        .border(
                                            width = dimensionResource(id = R.dimen.sw_1dp),
                                            color = MaterialTheme.colorScheme.borderImageSelection,
                                            shape = CircleShape
                                        )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
