/*
 * Keeps reusable composable lambdas as fields of one singleton object, so each lambda is created
 * once when the object initializes rather than on every recomposition. There are close icons in
 * two tints, horizontal spacers for lazy rows, and two sample setups of ImageSelectionScreen. Each
 * sample keeps its prompt and style in remembered mutableStateOf holders and passes their current
 * values in. The screen's callbacks write back into those holders, which triggers a recomposition
 * with the new values. For example, onStyleSelected("anime", strength) sets selectedStyle to
 * "anime", so the next composition passes currentStyle = "anime".
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.mainScreenBackground
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.compose.bot.UploadImage
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.ImageStyleModel
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.resources.R

/**
 * Because these values are object properties, the same lambda instances are shared by every
 * caller. Compose can therefore skip recomposing content slots that receive them, since the
 * references stay equal between compositions.
 */
object ComposableSingletons {
    /**
     * Has no size modifier, so the Icon's default size applies, and the tint follows the theme's
     * subTitleText color so it changes with the color scheme. A null contentDescription marks the
     * icon as decorative, so accessibility services do not announce it.
     */
    internal val closeIconLambdaTint: @Composable () -> Unit = {
        Icon(
            IconPack.Close,
            null,
            tint = MaterialTheme.colorScheme.subTitleText
        )
    }
    /**
     * Unlike the themed variant, the size is pinned to the sw_16dp dimension resource and the tint
     * is fixed white, so it does not change with the theme.
     */
    internal val closeIconLambda: @Composable () -> Unit = {
        Icon(
            IconPack.Close,
            null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
            tint = Color.White
        )
    }
    /**
     * The LazyItemScope receiver means this can only be used as item content inside a lazy list or
     * row. The zero-width spacer still counts as an item but adds no visible gap.
     */
    internal val spacer0Lambda: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.width(dimensionResource(R.dimen.sw_0dp))) }

    /**
     * Same shape as the zero-width spacer, but it inserts an sw_8dp horizontal gap between
     * neighbouring lazy items.
     */
    internal val spacer8Lambda: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp))) }

    // Sample content for ImageSelectionScreen with no styles loaded
    internal val generatedScreenLambda: @Composable () -> Unit = {
        val selectedUri = remember { mutableStateOf("") }
        val selectedStyle = remember { mutableStateOf("anime") }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colorScheme.mainScreenBackground
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // All four style lists are empty, loading is off, the balance is zero and remoteImages
            // is null, which shows the screen with nothing to pick. The surrounding Box fills the
            // screen with the theme's mainScreenBackground and pins the content to the top-start
            // corner. onStyleSelected ignores the strength argument and keeps only the style id,
            // and onPromptChanged stores its text into selectedUri. Every other callback,
            // including onError, does nothing, so those actions leave the state unchanged.
            ImageSelectionScreen(
                currentUri = selectedUri.value,
                currentStyle = selectedStyle.value,
                currentGender = BotGender.FEMALE,
                maleStyles = emptyList(),
                femaleStyles = emptyList(),
                ghibliMale = emptyList(),
                ghibliFemale = emptyList(),
                isLoadingStyles = false,
                isUserBalanceZero = true, remoteImages = null,
                showPaidStyleFormat = 10,
                isOneImageMinimumMode = false,
                canGeneratePreviewImages = false,
                isUploadAvailable = true,
                isUserPremium = false,
                nextProfileRefillAt = null,
                onImageSelected = {},
                onPromptChanged = { selectedUri.value = it },
                onStyleSelected = { style, strength -> selectedStyle.value = style },
                onMaleGenerated = {},
                onFemaleGenerated = {},
                onViewMainLibrary = {},
                onViewGhibliLibrary = {},
                onNext = {},
                onError =  { memberEntryType, s -> },
                canSetToProfile = true
            )
        }
    }

    // Sample content for ImageSelectionScreen with styles and an uploaded remote image
    internal val uploadedImageScreenLambda: @Composable () -> Unit = {
        val selectedUri = remember { mutableStateOf("Beautiful anime girl with long hair") }
        val selectedStyle = remember { mutableStateOf("real_person") }

        val testStyles = listOf(
            NetworkAvatarStyleModel(
                photos = listOf(
                    ImageStyleModel(
                        gender = BotGender.MALE,
                        image = "https://example.com/male_real.jpg"
                    ),
                    ImageStyleModel(
                        gender = BotGender.FEMALE,
                        image = "https://example.com/female_real.jpg"
                    )
                ),
                name = "real",
                description = "real_person"
            ),
            NetworkAvatarStyleModel(
                photos = listOf(
                    ImageStyleModel(
                        gender = BotGender.MALE,
                        image = "https://example.com/male_2_5d.jpg"
                    ),
                    ImageStyleModel(
                        gender = BotGender.FEMALE,
                        image = "https://example.com/female_2_5d.jpg"
                    )
                ),
                name = "2.5D",
                description = "2_5d",
                requiresStrength = true
            ),
            NetworkAvatarStyleModel(
                photos = listOf(
                    ImageStyleModel(
                        gender = BotGender.MALE,
                        image = "https://example.com/male_anime.jpg"
                    ),
                    ImageStyleModel(
                        gender = BotGender.FEMALE,
                        image = "https://example.com/female_anime.jpg"
                    )
                ),
                name = "anime",
                description = "anime",
                requiresStrength = true
            ),
            NetworkAvatarStyleModel(
                photos = listOf(
                    ImageStyleModel(
                        gender = BotGender.MALE,
                        image = "https://example.com/male_anime.jpg"
                    ),
                    ImageStyleModel(
                        gender = BotGender.FEMALE,
                        image = "https://example.com/female_anime.jpg"
                    )
                ),
                name = "anime2",
                description = "anime2",
                requiresStrength = true
            )
        )
        ImageSelectionScreen(
            currentUri = selectedUri.value,
            currentStyle = selectedStyle.value,
            currentGender = BotGender.FEMALE,
            maleStyles = testStyles,
            femaleStyles = emptyList(),
            ghibliMale = emptyList(),
            ghibliFemale = emptyList(),
            isLoadingStyles = false,
            isUserBalanceZero = false,
            showPaidStyleFormat = 10,
            isOneImageMinimumMode = false,
            canGeneratePreviewImages = true,
            isUserPremium = false,
            nextProfileRefillAt = null,
            remoteImages = UploadImage.Remote("1","https://example.com/sample_image.jpg"),
            onImageSelected = {},
            onPromptChanged = { selectedUri.value = it },
            onStyleSelected = { style, strength -> selectedStyle.value = style },
            onMaleGenerated = {},
            onFemaleGenerated = {},
            onViewMainLibrary = {},
            onViewGhibliLibrary = {},
            onNext = {},
            onError =  { memberEntryType, s -> },
            canSetToProfile = true,
            isUploadAvailable = true
        )
    }

}
