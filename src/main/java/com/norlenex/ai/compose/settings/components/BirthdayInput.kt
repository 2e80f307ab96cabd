/*
 * Draws a tappable, rounded birthday field that never takes text input and only reports taps
 * through `onClick`. The caller owns the value and passes it in as `birthday`. A blank value shows
 * a placeholder, and any other value is parsed as a date and shown as month/day/year. A down arrow
 * at the trailing edge suggests the tap opens a picker.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowDown
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.resources.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle

/**
 * `birthday` is either blank or an ISO local date such as "2001-03-09"; the field itself never
 * changes it.
 */
@Composable
fun BirthdayInput(
    birthday: String,
    onClick: () -> Unit,
) {
    // `clickable` comes after `clip`, so the ripple follows the rounded corners. It comes before
    // `padding`, so the padded area also responds to taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(MaterialTheme.colorScheme.primarySuperLite)
            .clickable { onClick() }
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_14dp)
            )
    ) {
        // Disabled, read-only field; the decoration shows the placeholder or the formatted date.
        BasicTextField(
            value = birthday,
            onValueChange = {},
            singleLine = true,
            readOnly = true,
            enabled = false,
            decorationBox = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // `isBlank` means whitespace-only strings also show the placeholder instead of
                    // reaching the parser.
                    if (birthday.isBlank()) {
                        AppThemeText(
                            text = stringResource(R.string.user_birthday_placeholder),
                            color = MaterialTheme.colorScheme.descriptionText,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                        )
                    } else {
                        // `DecimalStyle.STANDARD` keeps ASCII digits 0–9 whatever the default
                        // locale's numbering is, so the output stays in a fixed MM/dd/yyyy form.
                        val formatter = DateTimeFormatter
                            .ofPattern("MM/dd/yyyy")
                            .withDecimalStyle(DecimalStyle.STANDARD)

                        // `LocalDate.parse` with no formatter expects yyyy-MM-dd; for example
                        // "2001-03-09" becomes "03/09/2001". Any other non-blank text throws
                        // `DateTimeParseException` while composing.
                        val formatted = LocalDate
                            .parse(birthday)
                            .format(formatter)

                        AppThemeText(
                            text = formatted,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                        )
                    }

                    // The weighted spacer takes all leftover width, pushing the arrow to the end
                    // of the row.
                    Spacer(modifier = Modifier.weight(1f))

                    // `contentDescription` is null, so accessibility services treat the arrow as
                    // decorative.
                    Icon(
                        imageVector = IconPack.ArrowDown,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.descriptionText,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                    )
                }
            }
        )
    }
}
