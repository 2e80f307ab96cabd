package com.norlenex.ai.compose.member

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import kotlin.math.ceil

@Composable
fun calculateSavingPercent(
    calcItem: GoodsModel?,
    basicItem: GoodsModel?,
    multiplier: Int,
): String {

    // Prices are stored in micro units
    val weekPrice = calcItem?.product?.price?.toFloat()?.div(1000000)
    val monthPrice = basicItem?.product?.price?.toFloat()?.div(1000000)?.div(multiplier)

    // Percent saved per period against the first plan; for example, a week at 10.00 and a month at
    // 28.00 with multiplier 4 gives 7.00 per week and (10 - 7) * 100 / 10 = 30. toInt truncates,
    // and it is negative when the second plan costs more.
    val diffPercent = if (weekPrice != null && monthPrice != null && monthPrice > 0) {
        ((weekPrice - monthPrice) * 100 / weekPrice).toInt()
    } else null


    return stringResourceParams(
        R.string.subscribe_save_percent_short,
        params = arrayOf(
            StringResourceParamModel("diff_percent", diffPercent ?: "--")
        )
    )
}

@Composable
private fun getItemSublineText(
    item: GoodsModel,
    selectSublineType: IntervalType?,
    weekData: GoodsModel?,
    monthData: GoodsModel?
): String {

    val currentPrice = item.product?.price
    val isLifetime = item.interval == IntervalType.Lifetime

    val selectedBasePlan = mapOf(
        IntervalType.Week to weekData,
        IntervalType.Month to monthData,
    )


    return buildString {
        // Only Year, Month and Lifetime items get a subline; every other interval yields an empty
        // string.
        if (!(item.interval == IntervalType.Year || item.interval == IntervalType.Month || isLifetime)) return@buildString
        if (selectSublineType != null && selectedBasePlan[selectSublineType] != null) {
            append(
                calculateSubscriptionPeriods(
                    currentPrice,
                    selectedBasePlan[selectSublineType]?.product?.price,
                    selectSublineType
                )
            )
        }
        // The forever line is added only after a period count, so a lifetime item without a
        // matching base plan stays empty.
        if (isLifetime && isNotEmpty()) {
            append("\n${stringResource(R.string.subscribe_own_forever)}")
        }
    }

}

// How many periods of the given interval the base price covers, rounded up
@Composable
private fun calculateSubscriptionPeriods(basePrice: Long?, periodPrice: Long?, intervalType: IntervalType): String {
    // Intervals missing from stringResConfig produce an empty string.
    val (resId, paramKey) = stringResConfig[intervalType] ?: return ""
    // Rounded up, so a base of 50.00 against 12.00 per period shows 5, not 4.
    val period =
        if (periodPrice == null || basePrice == null) null else ceil(basePrice.toFloat() / periodPrice).toInt()
    return stringResourceParams(resId, params = arrayOf(StringResourceParamModel(paramKey, period?.toString() ?: "--")))
}


val stringResConfig = mapOf(
    IntervalType.Week to Pair(R.string.subscribe_save_week_subline, "week_count"),
    IntervalType.Month to Pair(R.string.subscribe_save_month_subline, "month_count"),
)

@Composable
fun GoodsModel.toLocalDisplay() = when (interval) {
    IntervalType.Week -> stringResource(R.string.subscribe_plan_name_week)
    IntervalType.Month -> stringResource(R.string.subscribe_plan_name_month)
    IntervalType.Year -> stringResource(R.string.subscribe_plan_name_year)
    IntervalType.Lifetime -> stringResource(R.string.subscribe_plan_name_lifetime)
    else -> goodsName
}
