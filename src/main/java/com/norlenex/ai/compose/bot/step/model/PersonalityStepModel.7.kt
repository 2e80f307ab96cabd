package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.compose.chat.component.InputField
import com.norlenex.ai.resources.R

/**
 * Lays out a padded column holding an optional title, an optional description
 * and a row with an optional avatar and the input field.
 */
@Composable
private fun PersonaInput(
    modifier: Modifier = Modifier,
    title: String? = null,
    description: String? = null,
    hint: String = "",
    avatar: String? = null,
    maxLines: Int,
    maxLength: Int,
    value: String,
    onValueChange: (String) -> Unit
) {
    // Order matters. The clip comes before the background, so the tint follows the rounded
    // corners. The padding comes after the background, so the tint also covers the padded area.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f))
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_12dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null title drops both the text and its spacer. An empty string still renders and keeps
        // the 8dp gap.
        if (title != null) {
            AppThemeText(
                title,
                modifier = Modifier.fillMaxWidth(),
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                fontWeight = FontWeight.Medium,
                color = Color.White
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        }
        // A null description also removes its 12dp gap.
        if (description != null) {
            AppThemeText(
                description,
                modifier = Modifier.fillMaxWidth(),
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
                color = Color.White.copy(alpha = 0.6f)
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            if (avatar != null) {
                // A null content description marks the avatar as decorative. Crop fills the
                // square, and TopCenter keeps the top of the image when it is cut.
                AsyncImage(
                    avatar,
                    null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_48dp))
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            }
            // weight(1f) gives the field the width left after the avatar and its spacer, or the
            // whole row when there is no avatar.
            InputField(
                modifier = Modifier
                    .weight(1f),
                value = value,
                hint = hint,
                backgroundColor = MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.2f),
                textColor = Color.White,
                hintColor = Color.White.copy(alpha = 0.6f),
                maxLines = maxLines,
                maxLength = maxLength,
                onValueChange = onValueChange,
                hintTextColor = Color.White.copy(alpha = 0.6f),
                counterColor = Color.White.copy(alpha = 0.6f)
            )
        }
    }
}
