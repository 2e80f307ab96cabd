/*
 * Draws a full-width banner with a gradient-filled rounded row holding a tilted icon, a title, a
 * message and a dark action badge, plus a small close icon laid over its top-end corner. Taps on
 * the badge area call onSubscribe and taps on the close icon call onClose. The caller's onShown is
 * handed to the chatAdShown modifier on the outer box. All sizes come from R.dimen values
 * converted through asDp and asSp.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.times
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.resources.R

/**
 * onSubscribe fires from the badge's outer tap area, and onClose fires from the close icon.
 */
@Composable
internal fun ChatAdFreeBanner(
    onSubscribe: () -> Unit,
    onClose: () -> Unit,
    onShown: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One sw_1dp unit, multiplied by fractional factors below where no dimen resource fits, e.g.
    // 31.397f * pagerDp.
    val pagerDp = R.dimen.sw_1dp.asDp
    val rowShape = RoundedCornerShape(R.dimen.sw_12dp.asDp)
    val badgeShape = RoundedCornerShape(R.dimen.sw_8dp.asDp)
    // Shared by the title and the message; the badge text uses its own color.
    val textColor = Color(0xFF0C0C0C)

    // TopStart stacks the close Image over the Row, and the Row's 6 top padding leaves the room
    // where the icon overlaps.
    Box(
        modifier = modifier.fillMaxWidth().chatAdShown(onShown = onShown),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters: outer padding, then clip and gradient so both cover only the
        // padded area, then min height, then inner padding so the content sits inside the
        // gradient.
        Row(
            modifier = Modifier
                .padding(
                    start = R.dimen.sw_12dp.asDp,
                    top = R.dimen.sw_6dp.asDp,
                    end = R.dimen.sw_12dp.asDp
                )
                .fillMaxWidth()
                .clip(rowShape)
                .drawWithCache {
                    // Gradient axis scaled to the banner size
                    val direction = Offset(
                        0.95885074f / size.width.coerceAtLeast(1f),
                        0.2020666f / size.height.coerceAtLeast(1f)
                    )
                    // Dividing by the squared length makes the colour fraction at (x, y) equal
                    // 0.959·x/w + 0.202·y/h + 0.223, so the top-left corner is at 0.223 and the
                    // bottom-right corner at about 1.385. Past the last stop (0.751) the default
                    // clamp mode holds FFBA26. The coerceAtLeast(1f) calls avoid dividing by zero
                    // while the size is still zero.
                    val axis = direction / (direction.x * direction.x + direction.y * direction.y)
                    val start = axis * -0.22348097f
                    val brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0.0f to Color(0xFFF4B95D),
                            0.25f to Color(0xFFFFBA26),
                            0.49912766f to Color(0xFFFFECA3),
                            0.75104797f to Color(0xFFFFBA26)
                        ),
                        start = start,
                        end = start + axis
                    )
                    // Drawn behind the content so the icon and texts paint over the gradient;
                    // drawWithCache builds the brush again only when the size changes.
                    onDrawBehind {
                        drawRect(brush)
                    }
                }
                .heightIn(min = R.dimen.sw_62dp.asDp)
                .padding(
                    start = R.dimen.sw_8dp.asDp,
                    top = R.dimen.sw_7dp.asDp,
                    end = R.dimen.sw_12dp.asDp,
                    bottom = R.dimen.sw_7dp.asDp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 31.397 by 30.009 is the bounding box of a 28 by 26.369 rectangle turned 8 degrees
            // (28·cos8° + 26.369·sin8° ≈ 31.397). Because rotate does not change layout size, this
            // box reserves the tilted footprint.
            Box(
                modifier = Modifier.size(
                    width = 31.397f * pagerDp,
                    height = 30.009f * pagerDp
                ),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_chat_ad_free),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = R.dimen.sw_28dp.asDp,
                            height = 26.369f * pagerDp
                        )
                        .rotate(-8f)
                )
            }
            Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
            // weight(1f) gives the texts whatever width is left, so long strings wrap here instead
            // of squeezing the badge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(R.dimen.sw_2dp.asDp)
            ) {
                // Bold at 14sp, against the 12sp normal-weight message below.
                Text(
                    text = stringResource(
                        R.string.chat_limit_ad_free_title
                    ),
                    style = TextStyle(
                        color = textColor,
                        fontSize = R.dimen.sw_14sp.asSp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = R.dimen.sw_20sp.asSp
                    )
                )
                Text(
                    text = stringResource(
                        R.string.chat_limit_ad_free_message
                    ),
                    style = TextStyle(
                        color = textColor,
                        fontSize = R.dimen.sw_12sp.asSp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = R.dimen.sw_18sp.asSp
                    )
                )
            }
            Spacer(modifier = Modifier.width(R.dimen.sw_12dp.asDp))
            // The outer box gets the 48 minimum height and the click handler, so taps above or
            // below the smaller badge still count.
            Box(
                modifier = Modifier
                    .heightIn(min = R.dimen.sw_48dp.asDp)
                    .semantics {
                        // A fixed, non-localized label that accessibility services and UI tests
                        // read for this button.
                        contentDescription = "chat_ad_free_subscribe"
                    }
                    .clickable(
                        role = Role.Button,
                        onClick = onSubscribe
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The minimum width keeps the badge from shrinking when the action string is
                // short.
                Box(
                    modifier = Modifier
                        .widthIn(min = R.dimen.sw_49dp.asDp)
                        .background(Color(0xFF222124), badgeShape)
                        .padding(
                            horizontal = R.dimen.sw_16dp.asDp,
                            vertical = R.dimen.sw_5dp.asDp
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(
                            R.string.chat_limit_ad_free_action
                        ),
                        style = TextStyle(
                            color = Color(0xFFFED32C),
                            fontSize = R.dimen.sw_12sp.asSp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = R.dimen.sw_18sp.asSp
                        )
                    )
                }
            }
        }
        // Placed after the Row so it draws on top of it. Padding comes before size and clickable,
        // so the tap area is only the 16-unit icon itself.
        Image(
            painter = painterResource(R.drawable.ic_chat_ad_close),
            contentDescription = "chat_ad_free_close",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = R.dimen.sw_6dp.asDp)
                .size(R.dimen.sw_16dp.asDp)
                .clickable(
                    role = Role.Button,
                    onClick = onClose
                )
        )
    }
}
