package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.onIntimacyPrimary
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.compose.chat.component.InputField
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect

@Composable
fun NamePage(
    hazeState: HazeState,
    name: String,
    isGenerating: Boolean,
    onUpdateName: (String) -> Unit,
    onNextClick: () -> Unit = {}
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    val imeInsets = WindowInsets.ime
    val imeBottomPadding = imeInsets.asPaddingValues().calculateBottomPadding()
    val navigationBottomPadding =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // This starts at zero and is written only by onGloballyPositioned.
    var lazyHeight by remember { mutableStateOf(0.dp) }

    // Bottom padding is the keyboard inset while the keyboard is open and 16dp otherwise, so the
    // two never add up.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .padding(top = dimensionResource(R.dimen.sw_16dp))
            .padding(bottom = if (imeBottomPadding > 0.dp) imeBottomPadding else dimensionResource(R.dimen.sw_16dp))
            .noEffectClickable {
                // Tapping the page background clears focus, so the name field loses the cursor.
                focusManager.clearFocus()
            }
            .onGloballyPositioned {
                // The page height is known only after layout, so the first frame has no top gap,
                // and each change in size triggers a recomposition with the new height. For
                // example, a page measured at 800dp gives a 320dp top gap.
                lazyHeight = with(density) { it.size.height.toDp() }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the list all the height left over after the button row, which keeps the
        // row at the bottom of the page, above the keyboard when it is open.
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            item {
                // Top gap scaled to the measured page height
                Spacer(
                    Modifier.height(
                        (lazyHeight.value * 0.4f).dp
                    )
                )
            }
            item {
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.sw_24dp)
                    )
                )
                AppThemeText(
                    text = stringResource(R.string.create_bot_name_title),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.sw_24dp)
                    )
                )
            }
            item {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Input is limited to 18 characters on one line. The field shows the caller's
                    // name, and edits reach onUpdateName only through onInputDone.
                    InputField(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)))
                            .hazeEffect(hazeState),
                        placeholder = stringResource(R.string.create_bot_name_step_placeholder),
                        inputText = name,
                        onInputDone = onUpdateName,
                        maxLength = 18,
                        maxLines = 1,
                        focusColor = MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.2f),
                        inputTextColor = Color.White,
                        inputLabelColor = Color.White.copy(alpha = .6f),
                        inputPlaceHolderColor = Color.White.copy(alpha = .6f),
                        inputCursorColor = Color.White.copy(alpha = .6f)
                    )
                    Spacer(
                        Modifier.height(
                            dimensionResource(R.dimen.sw_12dp)
                        )
                    )
                }
            }
            item {
                // Leaves room for the button row, the keyboard and the navigation bar
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.sw_80dp) + imeBottomPadding + navigationBottomPadding
                    )
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
            verticalAlignment = Alignment.Top
        ) {
            // Enabled only when the name has a non-whitespace character and no generation is
            // running. A name of spaces alone cannot proceed, and a second tap during generation
            // is ignored.
            Button(
                onClick = onNextClick,
                modifier = Modifier.weight(1f).sizeIn(
                    minWidth = dimensionResource(R.dimen.sw_230dp),
                    minHeight = dimensionResource(R.dimen.sw_48dp)
                ),
                enabled = !name.isBlank() && !isGenerating,
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle()
            ) {
                // The spinner replaces the label only while generating. The button is disabled at
                // the same time, so the spinner never shows on a clickable button.
                if (isGenerating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        color = MaterialTheme.colorScheme.onIntimacyPrimary,
                        strokeWidth = dimensionResource(R.dimen.sw_2dp)
                    )
                } else {
                    AppThemeText(
                        text = stringResource(R.string.create_bot_create_success),
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
