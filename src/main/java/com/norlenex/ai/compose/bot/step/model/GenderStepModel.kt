/*
 * Builds the gender step of bot creation. GenderStepModel holds the current selection, the
 * options, a loading flag and two callbacks, and its ShowStepScreen passes them to
 * BotGenderSelectionScreen together with a canProceed value taken from validateStep. The screen
 * shows a question, then either a spinner while loading or one clickable item per option, and a
 * NEXT button at the bottom. Tapping an item only reports its BotGender through onGenderSelected.
 * The screen keeps no state of its own, so the highlight moves only when the caller supplies a new
 * selectedGender. The two previews render the loaded state and the loading state.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.GenderOption
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.resources.R

/**
 * Gender step implementation
 */
data class GenderStepModel(
    private val selectedGender: BotGender?,
    private val genderOptions: List<GenderOption>,
    private val isLoading: Boolean,
    private val onGenderSelected: (BotGender) -> Unit,
    private val onNextClick: () -> Unit
) : CreateBotStepModel {
    /**
     * Both values are fixed for every instance and do not depend on any constructor argument.
     */
    override val priority: Int = 1
    override val id: String = "gender_step"

    /**
     * canProceed is computed again on each composition, so a null selectedGender gives false and
     * the NEXT button is disabled.
     */
    @Composable
    override fun ShowStepScreen() {
        BotGenderSelectionScreen(
            selectedGender = selectedGender,
            genderOptions = genderOptions,
            isLoading = isLoading,
            onGenderSelected = onGenderSelected,
            onNextClick = onNextClick,
            canProceed = validateStep()
        )
    }

    /**
     * The step counts as valid as soon as any gender is set. The code does not check that this
     * gender appears in genderOptions.
     */
    override fun validateStep(): Boolean {
        return selectedGender != null
    }
}

/**
 * Gender selection step for model mode creation.
 *
 * Shows a question and the given gender options, or a progress indicator
 * while the options are loading.
 *
 * @param selectedGender The currently selected gender
 * @param genderOptions List of gender options from API
 * @param isLoading Whether options are being fetched
 * @param onGenderSelected Callback when a gender is selected
 * @param onNextClick Callback when the NEXT button is clicked
 * @param canProceed Whether the NEXT button should be enabled
 */
@Composable
fun BotGenderSelectionScreen(
    selectedGender: BotGender?,
    genderOptions: List<GenderOption>,
    isLoading: Boolean,
    onGenderSelected: (BotGender) -> Unit,
    onNextClick: () -> Unit,
    canProceed: Boolean,
) {
    // The column fills the screen. In both branches below, a weight(1f) child takes the leftover
    // height, which keeps the NEXT button at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_16dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Question text
        AppThemeText(
            text = stringResource(R.string.create_bot_gender_question),
            modifier = Modifier.fillMaxWidth(),
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
        )

        // This gap separates the question from either the spinner or the first option.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

        // While loading, genderOptions is not read at all. The spinner's Box takes the remaining
        // height through weight(1f), so it is centred between the question and the button.
        if (isLoading) {
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // Gender options
            (genderOptions).forEach { option ->
                ApiGenderOptionItem(
                    option = option,
                    selected = selectedGender == option.id,
                    onClick = { onGenderSelected(option.id) },
                    modifier = Modifier
                )
                // A spacer follows every item, including the last one, so there is also an sw_12dp
                // gap before the weighted spacer.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            }

            // This spacer absorbs the leftover height under the options so the button stays at the
            // bottom, just as the loading Box does.
            Spacer(modifier = Modifier.weight(1f))
        }

        // The button is enabled only when canProceed is true and isLoading is false. If a caller
        // passes canProceed true while loading, the button still stays disabled.
        Button(
            onClick = onNextClick,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(
                    width = dimensionResource(R.dimen.sw_230dp),
                    height = dimensionResource(R.dimen.sw_48dp)
                ),
            enabled = canProceed && !isLoading,
            shape = CircleShape,
            colors = ButtonStyles.defaultButtonStyle(),
        ) {
            AppThemeText(
                text = stringResource(R.string.next),
                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

/**
 * Single gender option item using API GenderOption type.
 *
 * Rounded background with the gender text; bordered when selected.
 */
@Composable
private fun ApiGenderOptionItem(
    option: GenderOption,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The background is the same whether or not the item is selected, so only the border marks the
    // selection.
    val backgroundColor = MaterialTheme.colorScheme.primarySuperLite
    // The border uses the same sw_8dp rounded shape as the clip, so the outline follows the
    // rounded corners.
    val borderModifier = if (selected) {
        Modifier.border(
            width = dimensionResource(R.dimen.sw_1dp),
            color = MaterialTheme.colorScheme.primary,
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
        )
    } else {
        Modifier
    }

    // The clip comes before the background, so the fill gets rounded corners. The border is added
    // on top of it. Because the clickable passes null for both interactionSource and indication, a
    // tap shows no ripple.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_68dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(backgroundColor)
            .then(borderModifier)
            .clickable(interactionSource = null, indication = null, onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {
        // The label comes only from option.id, and desc is never shown. Because this when is an
        // expression with no else branch, it must cover every BotGender value, so a new value
        // would need its own string here.
        AppThemeText(
            text = when (option.id) {
                BotGender.MALE -> stringResource(R.string.gender_male)
                BotGender.FEMALE -> stringResource(R.string.gender_female)
                BotGender.NON_BINARY -> stringResource(R.string.gender_non_binary)
            },
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

// ==================== Previews ====================

@ThemePreviews
@Composable
private fun BotGenderSelectionScreenPreview() {
    // The loaded preview shows all three genders with MALE highlighted and the NEXT button
    // enabled.
    AppTheme(
        content = {
            BotGenderSelectionScreen(
                selectedGender = BotGender.MALE,
                genderOptions = listOf(
                    GenderOption(id = BotGender.MALE, desc = ""),
                    GenderOption(id = BotGender.FEMALE, desc = ""),
                    GenderOption(id = BotGender.NON_BINARY, desc = "")
                ),
                isLoading = false,
                onGenderSelected = {},
                onNextClick = {},
                canProceed = true
            )
        },
    )
}

/**
 * The loading preview has no options and no selection. It shows the spinner, and the NEXT button
 * is disabled by both canProceed and isLoading.
 */
@ThemePreviews
@Composable
private fun BotGenderSelectionScreenLoadingPreview() {
    AppTheme(
        content = {
            BotGenderSelectionScreen(
                selectedGender = null,
                genderOptions = emptyList(),
                isLoading = true,
                onGenderSelected = {},
                onNextClick = {},
                canProceed = false
            )
        },
    )
}
