package com.norlenex.ai.compose.renewal

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.limitedOfferBackground
import com.norlenex.ai.comp.theme.limitedOfferButton
import com.norlenex.ai.comp.theme.limitedOfferMainContent
import com.norlenex.ai.comp.theme.limitedOfferPrivacyText
import com.norlenex.ai.comp.theme.onLimitedOfferButton
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R
import kotlin.collections.listOf

@Composable
fun LimitedTimeOfferContent(
    modifier: Modifier = Modifier,
    discountGood: GoodsModel? = null,
    isLoading: Boolean = false,
    remainingTimeMs: Long = 0L,
    onClose: () -> Unit,
    onPurchase: () -> Unit = {},
    onRouteToMember: () -> Unit = {}
) {
    val context = LocalContext.current

    val density = LocalDensity.current

    // Only subscription products carry an original price. For any other product, or when
    // discountGood is null, this is null and the privacy text shows an empty price.
    val originalPrice =
        (discountGood?.product as? SubscriptionProductObject)?.originalFormattedPrice

    val infiniteTransition = rememberInfiniteTransition(label = "background-image-transition")

    // Fades the background between full and half opacity. Each direction takes 1500ms, so one full
    // pulse lasts 3000ms.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1500,
                delayMillis = 0,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "background-alpha"
    )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(R.drawable.stub_limited_off_light),
                contentDescription = null,
                modifier = Modifier.fillMaxSize().alpha(alpha),
                contentScale = ContentScale.FillWidth
            )
        }

        val termsOfService = stringResource(R.string.login_clause)
        val userPrivacy = stringResource(R.string.user_privacy)

        // The tos and privacy parameters become underlined white spans. Each opens its page in
        // WebActivity using the context captured above.
        val privacyText = stringResourceParamsAnnotated(
            R.string.subscribe_modal_offer_pro_privacy,

            StyledStringResourceParamModel(
                "price",
                originalPrice.orEmpty()
            ),
            StyledStringResourceParamModel(
                "platform",
                "Google Play"
            ),
            StyledStringResourceParamModel(
                "tos",
                termsOfService,
                spanStyle = SpanStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.Underline
                ),
                cbEvent = termsOfService,
                eventListener = {
                    WebActivity.start(
                        context,
                        "https://www.company.example/app/terms.html",
                        context.getString(R.string.web_terms_of_service),
                        isLandscape = false
                    )
                },
            ),
            StyledStringResourceParamModel(
                "privacy",
                userPrivacy,
                spanStyle = SpanStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.Underline
                ),
                cbEvent = userPrivacy,
                eventListener = {
                    WebActivity.start(
                        context,
                        "https://www.company.example/app/privacy.html",
                        context.getString(R.string.user_privacy),
                        isLandscape = false
                    )
                },
            )
        )

        val blackMask = MaterialTheme.colorScheme.blackMask
        val disclosure30Offset = dimensionResource(R.dimen.sw_30dp)
        val disclosure50Offset = dimensionResource(R.dimen.sw_50dp)
        // The gradient bounds are needed in pixels because drawWithContent works in px; both are
        // converted once with the current density.
        val disclosure30OffsetPx = remember { with(density) { disclosure30Offset.toPx() } }
        val disclosure50OffsetPx = remember { with(density) { disclosure50Offset.toPx() } }

        // The Offscreen layer keeps the DstIn blend inside this column's own buffer, so the mask
        // erases only the disclosure text. Without it, the blend would also cut through the
        // pulsing background drawn behind.
        Column(
            modifier = Modifier.graphicsLayer(
                compositingStrategy = CompositingStrategy.Offscreen
            ).fillMaxWidth().padding(dimensionResource(R.dimen.sw_16dp))
                .height(dimensionResource(R.dimen.sw_60dp)).align(
                    Alignment.BottomCenter
                ).drawWithContent {
                    // Masks the drawn text with a vertical gradient so it fades out towards the bottom
                    val colors =
                        listOf(blackMask, Color.Transparent)

                    // Content must be drawn before the mask rect. DstIn keeps existing pixels in
                    // proportion to the gradient's alpha, so the text stays fully visible above
                    // 30dp, fades between 30dp and 50dp, and is gone below that within the
                    // 60dp-high box.
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = colors,
                            startY = disclosure30OffsetPx,
                            endY = disclosure50OffsetPx
                        ), blendMode = BlendMode.DstIn
                    )
                }.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppThemeText(
                text = privacyText,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.limitedOfferPrivacyText,
                    fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                    textMotion = TextMotion.Animated
                )
            )

            // Trailing space lets the last lines scroll up out of the fade band and be read at
            // full opacity.
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_30dp)))
        }

        Column(
            modifier = Modifier.align(
                Alignment.Center
            ).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Children stack in order: the background card, then the PAG animation over it, then
            // the text column on top.
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize keeps this card out of the Box's measurement. The 100dp top
                // padding makes the card start partway down the animation, not at its top edge.
                Box(
                    modifier = Modifier.matchParentSize().padding(top = dimensionResource(R.dimen.sw_100dp))
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                        .clip(RoundedCornerShape(size = dimensionResource(R.dimen.sw_24dp))).background(
                            brush = MaterialTheme.colorScheme.limitedOfferBackground
                        )
                )

                // This width (full width minus 16dp on each side) and the 1.5 ratio must match the
                // Spacer in the column below. That Spacer reserves the same height, so the offer
                // card starts exactly where the animation ends.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                        .aspectRatio(1.5f).align(Alignment.TopCenter),
                    contentAlignment = Alignment.TopStart
                ) {
                    PAGAnimation(
                        spec = PAGCompositionSpec.Asset("anim_limited_off_front.pag"),
                        modifier = Modifier.fillMaxSize()
                    )
                }

                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Same width and 1.5 ratio as the animation box above. Changing either one
                    // alone makes the card overlap the animation or leave a gap.
                    Spacer(Modifier.fillMaxWidth().aspectRatio(1.5f))

                    Box(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth()
                                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                                .background(
                                    brush = MaterialTheme.colorScheme.limitedOfferMainContent,
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                                )
                                .border(
                                    width = dimensionResource(R.dimen.sw_1dp),
                                    color = MaterialTheme.colorScheme.primary,
                                    shape = RoundedCornerShape(size = dimensionResource(R.dimen.sw_16dp))
                                ).padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                                .padding(
                                    top = dimensionResource(R.dimen.sw_24dp),
                                    bottom = dimensionResource(R.dimen.sw_12dp)
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            AppThemeText(
                                text = stringResource(R.string.limited_time_offer_title),
                                style = MaterialTheme.textStyle.copy(
                                    fontSize = with(density) { dimensionResource(R.dimen.sw_24dp).toSp() },
                                    fontWeight = FontWeight.ExtraBold,
                                    lineHeight = with(density) { dimensionResource(R.dimen.sw_24dp).toSp() },
                                    color = Color.White
                                )
                            )

                            Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                            // With no discountGood, the price card is skipped and the claim
                            // button's price falls back to an empty string.
                            discountGood?.let { model ->
                                LimitedTimePriceCard(
                                    model = model,
                                    modifier = Modifier.fillMaxWidth(),
                                    onRouteToMember = onRouteToMember
                                )
                            }

                            Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                            Box(
                                modifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.sw_48dp))
                                    .background(
                                        brush = MaterialTheme.colorScheme.limitedOfferButton,
                                        shape = CircleShape
                                    )
                                    .clickable { onPurchase() },
                                contentAlignment = Alignment.Center
                            ) {
                                AppThemeText(
                                    text = stringResourceParams(
                                        R.string.limited_time_offer_claim_button,
                                        StringResourceParamModel(
                                            "price",
                                            discountGood?.product?.formattedPrice.orEmpty()
                                        )
                                    ),
                                    color = MaterialTheme.colorScheme.onLimitedOfferButton,
                                    fontSize = with(density) { dimensionResource(R.dimen.sw_18dp).toSp() },
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = with(density) { dimensionResource(R.dimen.sw_18dp).toSp() }
                                )
                            }
                        }

                        // The hearts are drawn after the card column, so they sit on top of it.
                        // The negative x offset pushes this heart past the Box's left edge, which
                        // is 16dp outside the card's own edge.
                        Image(
                            painter = painterResource(R.drawable.stub_limited_off_heart),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.TopStart)
                                .padding(top = dimensionResource(R.dimen.sw_6dp)).offset(x = (-6).dp)
                                .size(dimensionResource(R.dimen.sw_44dp)),
                            contentScale = ContentScale.Fit
                        )

                        Image(
                            painter = painterResource(R.drawable.stub_limited_off_heart),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.TopEnd)
                                .offset(
                                    x = dimensionResource(R.dimen.sw_5dp),
                                    y = dimensionResource(R.dimen._sw_9dp)
                                )
                                .size(dimensionResource(R.dimen.sw_60dp)),
                            contentScale = ContentScale.Fit
                        )
                    }

                    Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                    LimitedTimeCountdown(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        remainingTimeMs = remainingTimeMs
                    )

                    Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                }
            }

            Box(
                modifier = Modifier.padding(vertical = dimensionResource(R.dimen.sw_16dp))
                    .align(Alignment.CenterHorizontally)
                    .size(dimensionResource(R.dimen.sw_24dp)).clip(CircleShape).clickable { onClose() }
                    .background(color = Color.Black.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.subTitleText
                )
            }
        }

        // The overlay is the last child, so it draws above everything and, via matchParentSize,
        // covers the whole Box. Because it is topmost and carries a clickable modifier, taps reach
        // it before the purchase button or close control beneath.
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxWidth().matchParentSize().background(Color.Black.copy(0.5f))
                    .noEffectClickable(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = Color.White
                )
            }
        }
    }
}
