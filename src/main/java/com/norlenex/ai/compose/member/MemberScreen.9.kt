package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.memberBottomBarBg
import com.norlenex.ai.comp.theme.onMemberCornerMarkV2
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.StableCountdownText
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct
import com.norlenex.ai.resources.R
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

@Composable
private fun CountdownMark(
    modifier: Modifier = Modifier,
    countdownState: CountdownState.Active,
    textStyle: TextStyle = TextStyle(
        color = MaterialTheme.colorScheme.onMemberCornerMarkV2,
        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
    ),
)
{
    // Whole seconds drop any fraction, e.g. 90.7 s shows as 90.
    StableCountdownText(
        modifier = modifier,
        remainingSeconds = countdownState.remainingTime.inWholeSeconds,
        textStyle = textStyle,
    )
}

@ThemePreviews
@Composable
private fun MemberPriceGroupPreview() {
    // Driving the values of the CountdownState by simulations
    var mockCountdownState by remember {
        mutableStateOf<CountdownState>(
            CountdownState.Active(3600.seconds)
        )
    }



    // Runs once when the preview enters composition, counting down 10, 9, … 0 at one step per
    // second. It then switches to Expired, so one run shows both states.
    LaunchedEffect(Unit) {
        repeat(11) { index ->
            val seconds = 10.minus(index).coerceAtLeast(0)
            mockCountdownState = CountdownState.Active(seconds.seconds)
            delay(1.seconds)
        }

        mockCountdownState = CountdownState.Expired
    }

     val priceModels = listOf(
         GoodsModel("1 Week",GoodsType.SUBSCRIPTION,GoogleProduct(),"","1",false,
             PreviewSubscriptionProductObject(), price = 1000L),
         GoodsModel("1 Week",GoodsType.SUBSCRIPTION,GoogleProduct(),"","2",false,
             null, price = 2000L),
         GoodsModel("12 Months",GoodsType.SUBSCRIPTION,GoogleProduct(),"","3",false,
             PreviewSubscriptionProductObject(), price = 3000L),
     )
    // No setter is used and the change callback is empty, so the first card always stays selected.
    val selectedPriceIndex by remember {
        mutableIntStateOf(0)
    }

    AppTheme {
        MembershipPriceCardGroup(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.memberBottomBarBg),
            priceModelList = priceModels,
            selectedPriceIndex = selectedPriceIndex,
            countdownState = mockCountdownState,
            showSubscribeTimeRule = true,
            onSelectedPriceIndexChange = { },
        )
    }
}
