package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.NorleNexAppTheme
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.hoverGreyMain
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.compose.bot.ImageUrlModel
import com.norlenex.ai.compose.bot.UploadImage
import com.norlenex.ai.resources.R
import androidx.compose.ui.layout.ContentScale

@Composable
private fun HeaderImageSection(
    image: UploadImage?,
    onImagePicked: () -> Unit,
    onClearImage: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(R.dimen.sw_8dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both title texts align on their baseline, so the 20 sp title and the 12 sp note
            // share one text line despite their different sizes.
            AppThemeText(
                text = stringResource(R.string.create_bot_facial_reference),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                modifier = Modifier.alignByBaseline(),
            )
            // The two texts have no spacer between them, so the leading space keeps them from
            // touching.
            AppThemeText(
                text = " " + stringResource(R.string.create_bot_recommend),
                color = MaterialTheme.colorScheme.mainText,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                modifier = Modifier.alignByBaseline(),
            )
        }
        AppThemeText(
            text = stringResource(R.string.create_bot_facial_reference_desc),
            color = MaterialTheme.colorScheme.mainText,
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp)),
        )
        // The banner's width is about 3.57 times its height, so a 343 dp wide banner is 96 dp
        // tall. The picked portrait and the empty placeholder both size themselves from this box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .aspectRatio(3.5729167f),
            contentAlignment = Alignment.TopStart
        ) {
            // Any state other than null that Local or Remote does not cover falls through this
            // when and draws nothing inside the banner.
            when (image) {
                is UploadImage.Local, is UploadImage.Remote -> {
                    // Matching height constraints first makes the square as tall as the banner, so
                    // a 96 dp banner gives a 96 × 96 portrait at the top-left. Tapping it picks a
                    // new image instead of previewing it.
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f, true)
                            .clip(shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .clickable { onImagePicked() },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Portrait + delete — pinned square top-left, not full banner.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Local and Remote share this branch and supply their source through
                            // imageModel. Crop fills the square and may cut the edges of
                            // non-square images.
                            AsyncImage(
                                model = image.imageModel,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                            // Size comes before padding, so the button stays 24 dp overall and its
                            // content gets a 16 dp area inside a 4 dp inset.
                            IconButton(
                                onClick = onClearImage,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .size(dimensionResource(R.dimen.sw_24dp))
                                    .padding(dimensionResource(R.dimen.sw_4dp)),
                                colors = IconButtonDefaults.iconButtonColors(
                                    containerColor = MaterialTheme.colorScheme.hoverGreyMain,
                                ),
                                content = {
                                }
                            )
                        }
                    }
                }

                // A null image means nothing is chosen yet. The whole banner becomes one tap
                // target, debounced so a quick double tap opens the picker only once.
                null -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable(onClick = debounceInteraction(onClick = onImagePicked)),
                        contentAlignment = Alignment.Center
                    ) {
                        //添加
                        Icon(
                            imageVector = IconPack.Add,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                        )
                    }
                }
            }
        }
    }
}

@PreviewComposeDefault
@Composable
private fun ImageStepModelPreview() {
    NorleNexAppTheme {
        val state = UploadImage.Remote(
            ImageUrlModel("", "", 0, 0),
        )
        Box(Modifier.width(127.dp)) {
        }
    }
}

private val photoPickerTargetWidth = 1916
private val photoPickerTargetHeight = 536
