package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.inspire
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.getDescriptionText
import com.norlenex.ai.comp.theme.getHeadlineText
import com.norlenex.ai.comp.theme.getIntimacyPrimary
import com.norlenex.ai.comp.theme.getOnIntimacyPrimary
import com.norlenex.ai.compose.chat.component.TitleAndMultiInputField
import com.norlenex.ai.resources.R

// The "others" block: its title, the inspire button with its progress state,
// and the multi-line input.
@Composable
private fun OtherSection(
    isGeneratingOthers: Boolean,
    others: String,
    onOthersChanged: (String) -> Unit,
    onInspireClick: () -> Unit = {}
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The title takes all the width left in the row, which pushes the inspire button to
            // the far end. A long title wraps instead of squeezing the button.
            AppThemeText(
                text = stringResource(R.string.create_bot_image_others_title),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.getHeadlineText(),
                fontSize = dimensionResource(R.dimen.sw_20sp).sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_24sp).sp
            )
            // The button is disabled while generation runs, so it cannot start a second one. When
            // disabled, only the container fades to 40% alpha and the content keeps its enabled
            // color, so the spinner stays fully visible. The minimum size keeps the button from
            // shrinking when the 16dp spinner replaces the icon and label.
            Button(
                onClick = debounceInteraction(onClick = onInspireClick),
                modifier = Modifier.sizeIn(
                    minWidth = dimensionResource(R.dimen.sw_84dp),
                    minHeight = dimensionResource(R.dimen.sw_28dp)
                ),
                enabled = !isGeneratingOthers,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.getIntimacyPrimary(),
                    contentColor = MaterialTheme.colorScheme.getOnIntimacyPrimary(),
                    disabledContainerColor = MaterialTheme.colorScheme.getIntimacyPrimary()
                        .copy(alpha = 0.4f),
                    disabledContentColor = MaterialTheme.colorScheme.getOnIntimacyPrimary(),
                ),
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.sw_12dp),
                    vertical = dimensionResource(R.dimen.sw_6dp)
                )
            ) {
                // While generating, the spinner takes the place of both the icon and the label.
                // The spinner sets its own color because it does not take the button's content
                // color.
                if (isGeneratingOthers) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        color = MaterialTheme.colorScheme.getOnIntimacyPrimary(),
                        strokeWidth = dimensionResource(R.dimen.sw_2dp)
                    )
                } else {
                    // The icon has no content description because the label next to it already
                    // names the action.
                    Icon(
                        imageVector = IconPack.inspire,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))
                    AppThemeText(
                        stringResource(R.string.create_bot_image_other_action_inspire),
                        fontSize = dimensionResource(R.dimen.sw_12sp).sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
        // The field always shows the current others value and sends every edit to onOthersChanged;
        // this block keeps no text state of its own.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_10dp)))
        TitleAndMultiInputField(
            value = others,
            contentPaddingValue = null,
            containerColor = MaterialTheme.colorScheme.surface,
            placeholder = stringResource(R.string.create_bot_image_others_placeholder),
            maxLength = 500,
            minLines = 8,
            textColor = MaterialTheme.colorScheme.getDescriptionText(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
            modifier = Modifier.fillMaxWidth(),
            onValueChange = onOthersChanged
        )
    }
}
