package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import kotlin.Pair

/**
 * Holds no state: the caller owns the selected index and updates it through onSelectMembership.
 */
@Composable
private fun ExperimentSelectContent(
    modifier: Modifier = Modifier,
    indexedProducts: List<Pair<Int, GoodsModel>>,
    selectedMembershipIndex: Int,
    vipInterval: IntervalType?,
    subscriptionActive: Boolean,
    onSelectMembership: (Int) -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // The column aligns children to the start, so the title opts into centering on its own
        // while the card group fills the full width.
        AppThemeText(
            text = stringResource(R.string.subscribe_title_switch_to_better_plan),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = dimensionResource(R.dimen.sw_32dp)),
            color = MaterialTheme.colorScheme.onPrimary,
            textSize = dimensionResourceSp(R.dimen.sw_18sp),
            weight = FontWeight.Medium,
            lineHeight = dimensionResourceSp(R.dimen.sw_26sp),
        )
        // Arguments are passed positionally and unchanged, so their order must match
        // ExperimentPriceCardGroup's parameter list.
        ExperimentPriceCardGroup(
            Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(R.dimen.sw_24dp)),
            indexedProducts,
            selectedMembershipIndex,
            vipInterval,
            subscriptionActive,
            onSelectMembership,
        )
    }
}
