/*
 * Renders one intimacy grade as a header line followed by a grid of equal-width benefit cards. The
 * public composable splits the benefit list into pairs and lays each pair out as a Row, giving
 * every card the same weight so the two share the row's width. Each card pairs an icon, loaded
 * asynchronously from the benefit's icon value, with a label that auto-shrinks to fit. All
 * user-facing names go through the caller's toI18n function. A theme preview renders the section
 * from a sample grade defined at the end.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.compose.config.model.IntimacyBenefit
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.resources.R

/**
 * Shows the selected grade's name and its benefits as cards, two per row.
 * Nothing is shown when the grade is missing or has no benefits.
 */
@Composable
fun IntimacyBenefitsSection(
    selectedGrade: IntimacyGrade?,
    toI18n: (String) -> String,
) {
    if (selectedGrade == null) return
    // The returns run before anything is emitted, so a null grade, null benefits or an empty list
    // leaves no padding or spacer behind either.
    val benefits = selectedGrade.benefits ?: return
    if (benefits.isEmpty()) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = 0.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the name key is translated; the grade number is concatenated as-is, so grade 4 with
        // key "Blaze" and an identity toI18n gives "Lv.4 Blaze".
        AppThemeText(
            text = "Lv." + selectedGrade.grade + " " + toI18n(selectedGrade.nameI18nKey),
            color = Color.White,
            fontSize =  dimensionResourceSp(R.dimen.sw_16sp),
            fontWeight = FontWeight.Bold,
            lineHeight =  dimensionResourceSp(R.dimen.sw_16sp)
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        // chunked(2) turns three benefits [a, b, c] into [[a, b], [c]], giving two rows; the
        // spacer is added only before rows after the first, so there is no gap above the first
        // row.
        benefits.chunked(2).forEachIndexed { rowIndex, rowBenefits ->
            if (rowIndex > 0) Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                verticalAlignment = Alignment.Top,
            ) {
                // Every card gets weight 1f, so a full row splits its width evenly between its two
                // cards.
                rowBenefits.forEach { benefit ->
                    BenefitCard(
                        benefit = benefit,
                        toI18n = toI18n,
                        modifier = Modifier.weight(1f),
                    )
                }
                // Keeps a lone card at half width
                if (rowBenefits.size == 1) {
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun BenefitCard(
    benefit: IntimacyBenefit,
    toI18n: (String) -> String,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here: the inner shadow uses the same rounded shape as the clip, the
    // background is drawn after clipping so the fill respects the corners, and padding comes last
    // so it insets only the content. The fixed height keeps paired cards aligned.
    Row(
        modifier = modifier
            .height(dimensionResource(R.dimen.sw_52dp))
            .innerShadow(
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_10dp)),
                shadow = Shadow(
                    radius = 2.dp,
                    color = Color.White.copy(alpha = 0.2f),
                )
            )
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_10dp)))
            .background(Color.White.copy(alpha = 0.06f))
            .padding(horizontal = dimensionResource(R.dimen.sw_12dp), vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription treats the icon as decorative; the text label carries the
        // meaning.
        AsyncImage(
            model = benefit.icon,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_28dp)),
        )
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
        // Step-based auto-sizing shrinks long translated labels from the dimen size down to an 8sp
        // floor so they fit the fixed-height card.
        AppThemeText(
            text = AnnotatedString(toI18n(benefit.i18nKey)),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontSize =  dimensionResourceSp(R.dimen.sw_14sp),
            fontWeight = FontWeight.SemiBold,
            lineHeight =  dimensionResourceSp(R.dimen.sw_14sp),
            autoSize = TextAutoSize.StepBased(minFontSize = 8.sp, maxFontSize =  dimensionResourceSp(R.dimen.sw_14sp))
        )
    }
}

@ThemePreviews
@Composable
private fun IntimacyBenefitsSectionPreview() {
    AppTheme {
        // The identity toI18n makes the preview show the raw keys as text.
        IntimacyBenefitsSection(
            selectedGrade = previewGradeWithBenefits,
            toI18n = { it },
        )
    }
}

/**
 * Three benefits give an odd count, so the preview shows both a full row and a single card with
 * its filler slot; internal visibility lets other files in the module reuse this sample.
 */
internal val previewGradeWithBenefits = IntimacyGrade(
    grade = 4,
    nameI18nKey = "Blaze",
    scoreStart = 300,
    scoreEnd = 3000,
    benefits = listOf(
        IntimacyBenefit(i18nKey = "Exclusive pic & video", icon = ""),
        IntimacyBenefit(i18nKey = "Blaze Frame", icon = ""),
        IntimacyBenefit(i18nKey = "Passionate Chat", icon = ""),
    ),
)
