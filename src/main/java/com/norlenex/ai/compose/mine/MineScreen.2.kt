package com.norlenex.ai.compose.mine

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.icons.iconpack.Community
import com.norlenex.ai.comp.component.icons.iconpack.Copy
import com.norlenex.ai.comp.component.icons.iconpack.Discord
import com.norlenex.ai.comp.component.icons.iconpack.Feedback
import com.norlenex.ai.comp.component.icons.iconpack.Reddit
import com.norlenex.ai.comp.component.icons.iconpack.ThreeDotVertical
import com.norlenex.ai.comp.component.icons.iconpack.Twitter
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.style.getZeroElevation
import com.norlenex.ai.comp.theme.getCardShadow
import com.norlenex.ai.comp.theme.getDescriptionText
import com.norlenex.ai.comp.theme.getHeadlineText
import com.norlenex.ai.comp.theme.getLiteBackground
import com.norlenex.ai.comp.theme.getTextStyle
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.model.member.NetworkVipInfoResponse
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope

// Profile screen: avatar and name, character preview, pro section, functions and contact cards.
@Composable
fun MineScreenContent(
    modifier: Modifier = Modifier,
    userName: String,
    userId: String,
    userGender: String?,
    isVip: Boolean,
    coinCount: Long?,
    isDailyTaskShow: Boolean = false,
    dailyPrice: String = "",
    expireTime: NetworkVipInfoResponse? = null,
    myCharactersPreview: List<BotModel> = emptyList(),
    onSettingsClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onMyCharactersClick: () -> Unit = {},
    onMyCoinsClick: () -> Unit = {},
    onDailyTasksClick: () -> Unit = {},
    showCommunity: Boolean = true,
    onFeedbackClick: () -> Unit = {},
    onCommunityClick: (CommunityType) -> Unit = {},
    onProViewClick: () -> Unit = {},
    onCopy: (String) -> Unit = {}
) {
    // This scope is handed to copyContent for the copy toast. Being remembered, it stays the same
    // across recompositions and is cancelled when this content leaves the composition.
    val scope = rememberCoroutineScope()
    // Only the top system bar inset is applied, as top padding on the scrolling column. This keeps
    // the header below the status bar.
    val insetsPadding = WindowInsets.systemBars.asPaddingValues()
    // The toaster and context are read here during composition because the click lambda that
    // copies the UID cannot read CompositionLocals itself.
    val toaster = LocalToaster.current
    val context = LocalContext.current
    
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The padding is applied before verticalScroll, so the inset stays fixed while the content
        // scrolls beneath it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = insetsPadding.calculateTopPadding())
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_16dp),
                        vertical = dimensionResource(R.dimen.sw_12dp)
                    ),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // IconButton supplies the Material minimum touch target around the icon, which is
                // larger than the icon itself.
                IconButton(onClick = onSettingsClick) {
                    Icon(
                        imageVector = IconPack.ThreeDotVertical,
                        contentDescription = "Settings",
                        tint = getHeadlineText(MaterialTheme.colorScheme)
                    )
                }
            }
            
            // Avatar & Basic Info
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar is picked by exact, case-sensitive match on "MALE" or "FEMALE". A
                // null gender or any other value, including lowercase forms, falls back to the
                // non-binary drawable.
                Image(
                    painter = painterResource(
                        if (userGender == "MALE") R.drawable.ic_user_avatar_male
                        else if (userGender == "FEMALE") R.drawable.ic_user_avatar_female
                        else R.drawable.ic_user_avatar_non_binary
                    ),
                    contentDescription = "User Avatar",
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_64dp))
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))
                
                // The weight(1f) gives the name column only the width left after the avatar, the
                // spacers and the edit button. The one-line, ellipsized name therefore cannot push
                // the button off screen.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                    horizontalAlignment = Alignment.Start
                ) {
                    AppThemeText(
                        userName,
                        color = getHeadlineText(MaterialTheme.colorScheme),
                        fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The weight(1f) lets the UID text take all width left of the copy icon,
                        // so the icon always stays visible. AutoResizeText then fits long UIDs
                        // into that width.
                        AutoResizeText(
                            text = "UID:$userId",
                            modifier = Modifier.weight(1f),
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            textStyle = getTextStyle(MaterialTheme).copy(
                                color = getHeadlineText(MaterialTheme.colorScheme),
                                fontFamily = FontFamily.Monospace
                            )
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                        // The clip comes before clickable so the press ripple is limited to the
                        // 2dp-rounded 14dp square.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_2dp)))
                                .size(dimensionResource(R.dimen.sw_14dp))
                                .clickable {
                                    // The copied value is the bare userId, without the "UID:"
                                    // prefix shown in the text.
                                    copyUidAndToast(
                                        onCopy = onCopy,
                                        userId = userId,
                                        scope = scope,
                                        toaster = toaster,
                                        context = context,
                                    )
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Icon(
                                imageVector = IconPack.Copy,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.sw_14dp)),
                                tint = getDescriptionText(MaterialTheme.colorScheme),
                            )
                        }
                    }
                }
                
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))
                
                // The minimum height of 28dp, combined with only 2dp of vertical content padding,
                // keeps the pill-shaped edit button compact. It can still grow with larger text.
                Button(
                    onClick = onEditClick,
                    modifier = Modifier.heightIn(min = dimensionResource(R.dimen.sw_28dp)),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.background,
                        contentColor = getHeadlineText(MaterialTheme.colorScheme)
                    ),
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_12dp),
                        vertical = dimensionResource(R.dimen.sw_2dp)
                    )
                ) {
                    AppThemeText(stringResource(R.string.mine_edit), Modifier)
                }
            }
            
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            
            // My Characters
             Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.sw_48dp))
                    .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                    .dropShadow(
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                        shadow = Shadow(
                            radius = dimensionResource(R.dimen.sw_8dp),
                            color = getCardShadow(MaterialTheme.colorScheme),
                            offset = DpOffset(x = 0.dp, y = dimensionResource(R.dimen.sw_2dp))
                        )
                    )
                    .clickable { onMyCharactersClick() },
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                colors = CardDefaults.cardColors(
                    containerColor = getLiteBackground(MaterialTheme.colorScheme)
                ),
                elevation = getZeroElevation(CardDefaults)
             ) {
                 // The row fills the card's fixed 48dp height. SpaceBetween puts the title at the
                 // start and the avatars and arrow at the end.
                 Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                 ) {
                    AppThemeText(
                        stringResource(R.string.user_characters),
                        color = getHeadlineText(MaterialTheme.colorScheme),
                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    
                    // The negative spacing makes the preview avatars overlap by 4dp each. For
                    // example, three 28dp avatars take 3 × 28 − 2 × 4 = 76dp instead of 84dp. Each
                    // later avatar is drawn over the one before it.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy((-4).dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // One avatar is drawn per list item with no cap here, so the row widens
                        // with the list size and squeezes the title on its left. An empty list
                        // draws no avatars.
                        myCharactersPreview.forEach { character ->
                            Box(
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.sw_28dp))
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.background),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // With Crop and TopCenter alignment, a tall avatar image is scaled
                                // to fill the 28dp circle and keeps its top portion.
                                AsyncImage(
                                    model = character.avatar,
                                    contentDescription = character.characterName,
                                    modifier = Modifier.fillMaxSize(),
                                    alignment = Alignment.TopCenter,
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                        
                        // The 12dp gap before the arrow is added only when at least one avatar is
                        // shown. With an empty list the arrow sits directly at the row's end.
                        if (myCharactersPreview.isNotEmpty()) {
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                        }
                        
                        // The arrow is always shown, whether or not any character previews are
                        // present.
                        Icon(
                            imageVector = IconPack.ArrowRight,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                            tint = getDescriptionText(MaterialTheme.colorScheme)
                        )
                    }
                 }
             }
            
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            
            // ProActive Section
            ProActiveSection(
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                isVip = isVip,
                expireTime = expireTime,
                dailyPrice = dailyPrice,
                onProClick = onProViewClick
            )
            
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            
            // Function Section
            MineFunctionSection(
                onMyCoinsClick = onMyCoinsClick,
                coinCount = coinCount,
                onDailyTasksClick = onDailyTasksClick,
                isDailyTaskShow = isDailyTaskShow,
            )
            
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            
            // Contact Us
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppThemeText(
                    stringResource(R.string.mine_contact_us),
                    modifier = Modifier
                        .padding(bottom = dimensionResource(R.dimen.sw_12dp)),
                    color = getHeadlineText(MaterialTheme.colorScheme),
                    fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                    fontWeight = FontWeight.Bold,
                )
                
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .dropShadow(
                            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                            shadow = Shadow(
                                radius = dimensionResource(R.dimen.sw_8dp),
                                color = getCardShadow(MaterialTheme.colorScheme),
                                offset = DpOffset(x = 0.dp, y = dimensionResource(R.dimen.sw_2dp))
                            )
                        ),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.background
                    ),
                    elevation = getZeroElevation(CardDefaults)
                ) {
                    // Clipping the column to the card's 16dp corners keeps the row ripples from
                    // spilling past the rounded corners of the card.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                         // Feedback
                         Row(
                             modifier = Modifier
                                 .fillMaxWidth()
                                 .clickable(onClick = debounceInteraction(onClick = onFeedbackClick))
                                 .padding(dimensionResource(R.dimen.sw_16dp)),
                             horizontalArrangement = Arrangement.Start,
                             verticalAlignment = Alignment.CenterVertically
                         ) {
                             Icon(
                                 imageVector = IconPack.Feedback,
                                 contentDescription = null,
                                 modifier = Modifier.size(dimensionResource(R.dimen.sw_14dp)),
                                 tint = getHeadlineText(MaterialTheme.colorScheme)
                             )
                             Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                             // The Feedback click goes through debounceInteraction, while the
                             // community icons and the other cards call their handlers directly.
                             AppThemeText(
                                 stringResource(R.string.user_feedback),
                                 color = getHeadlineText(MaterialTheme.colorScheme),
                                 fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                                 fontWeight = FontWeight.Medium,
                             )
                             // The weighted spacer takes all remaining width, which pushes the
                             // arrow to the row's end edge.
                             Spacer(modifier = Modifier.weight(1f))
                             Icon(
                                 imageVector = IconPack.ArrowRight,
                                 contentDescription = null,
                                 modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                                 tint = getDescriptionText(MaterialTheme.colorScheme)
                             )
                         }
                         
                         // Community
                         if (showCommunity) {
                             // Only the three icons are clickable. The row itself has no click
                             // handler and reports the chosen network through onCommunityClick.
                             Row(
                                 modifier = Modifier
                                     .fillMaxWidth()
                                     .padding(
                                         horizontal = dimensionResource(R.dimen.sw_16dp),
                                         vertical = dimensionResource(R.dimen.sw_8dp)
                                     ),
                                 horizontalArrangement = Arrangement.Start,
                                 verticalAlignment = Alignment.CenterVertically
                             ) {
                                 Icon(
                                     IconPack.Community,
                                     null,
                                     modifier = Modifier
                                         .size(dimensionResource(R.dimen.sw_14dp)),
                                     tint = getHeadlineText(MaterialTheme.colorScheme)
                                 )
                                 Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                                 AppThemeText(
                                     stringResource(R.string.user_community),
                                     modifier = Modifier.weight(1f),
                                     color = getHeadlineText(MaterialTheme.colorScheme),
                                     fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                                     fontWeight = FontWeight.Medium,
                                 )
                                 
                                 // This inner row adds another 8dp of vertical padding on top of
                                 // the outer row's 8dp and each icon box's 8dp. This stacks the
                                 // Community row's height from its icons.
                                 Row(
                                     modifier = Modifier.padding(vertical = dimensionResource(R.dimen.sw_8dp)),
                                     horizontalArrangement = Arrangement.Start,
                                     verticalAlignment = Alignment.Top
                                 ) {
                                     // Modifier order matters here. The clip before clickable
                                     // makes the ripple circular, and the padding after clickable
                                     // is part of the touch area. The 20dp icon plus 8dp on each
                                     // side gives a 36dp circular target.
                                     Box(
                                         modifier = Modifier
                                             .clip(CircleShape)
                                             .clickable { onCommunityClick(CommunityType.Twitter) }
                                             .padding(dimensionResource(R.dimen.sw_8dp)),
                                         contentAlignment = Alignment.Center
                                     ) {
                                         // Color.Unspecified disables tinting, so each community
                                         // icon keeps its own colors.
                                         Icon(
                                             imageVector = IconPack.Twitter,
                                             contentDescription = null,
                                             modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                                             tint = Color.Unspecified
                                         )
                                     }
                                     Box(
                                         modifier = Modifier
                                             .clip(CircleShape)
                                             .clickable { onCommunityClick(CommunityType.Reddit) }
                                             .padding(dimensionResource(R.dimen.sw_8dp)),
                                         contentAlignment = Alignment.Center
                                     ) {
                                         Icon(
                                             imageVector = IconPack.Reddit,
                                             contentDescription = null,
                                             modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                                             tint = Color.Unspecified
                                         )
                                     }
                                     Box(
                                         modifier = Modifier
                                             .clip(CircleShape)
                                             .clickable { onCommunityClick(CommunityType.Discord) }
                                             .padding(dimensionResource(R.dimen.sw_8dp)),
                                         contentAlignment = Alignment.Center
                                     ) {
                                         Icon(
                                             imageVector = IconPack.Discord,
                                             contentDescription = null,
                                             modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                                             tint = Color.Unspecified
                                         )
                                     }
                                 }
                             }
                         }
                    }
                }
            }
             
             Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
        }
        
    }
}

/**
 * The toast text is read from the Context rather than through stringResource. This runs inside a
 * click lambda, outside composition, where stringResource cannot be called.
 */
private fun copyUidAndToast(
    onCopy: (String) -> Unit,
    userId: String,
    scope: CoroutineScope,
    toaster: Toaster,
    context: Context,
) {
    copyContent(
        onCopy = onCopy,
        content = userId,
        toastContent = context.getString(R.string.user_uid_copy_content),
        scope = scope,
        toaster = toaster,
    )
}

/**
 * This card holds the optional Daily Tasks row and the always-present My Coins row. Its shadow,
 * shape and background match the Contact Us card.
 */
@Composable
private fun MineFunctionSection(
    onMyCoinsClick: () -> Unit,
    coinCount: Long?,
    onDailyTasksClick: () -> Unit,
    isDailyTaskShow: Boolean,
) {
    // The dropShadow follows the padding, so the shadow matches the inset card rather than the
    // full screen width.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .dropShadow(
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                shadow = Shadow(
                    radius = dimensionResource(R.dimen.sw_8dp),
                    color = getCardShadow(MaterialTheme.colorScheme),
                    offset = DpOffset(x = 0.dp, y = dimensionResource(R.dimen.sw_2dp)),
                ),
            ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
        elevation = getZeroElevation(CardDefaults)
    ) {
        // Clipping to the card's 16dp corners keeps the clickable rows' ripples inside the rounded
        // card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
             // Daily Task
             if (isDailyTaskShow) {
                 // This row has no vertical padding, so its height comes from its content alone.
                 Row(
                     modifier = Modifier
                         .fillMaxWidth()
                         .clickable { onDailyTasksClick() }
                         .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                     horizontalArrangement = Arrangement.Start,
                     verticalAlignment = Alignment.CenterVertically
                 ) {
                     Image(
                         painter = painterResource(id = R.drawable.bg_daily_checkin),
                         contentDescription = null,
                         modifier = Modifier.size(dimensionResource(R.dimen.sw_14dp))
                     )
                     Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                     // The title and the spacer below both carry weight 1. They split the leftover
                     // width equally, so the title can use at most half of it before its text is
                     // limited.
                     AppThemeText(
                         stringResource(R.string.daily_tasks_title),
                         modifier = Modifier.weight(1f),
                         color = getHeadlineText(MaterialTheme.colorScheme),
                         fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                         fontWeight = FontWeight.Medium,
                     )
                     
                     Spacer(modifier = Modifier.weight(1f))
                     Icon(
                        imageVector = IconPack.ArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                        tint = getDescriptionText(MaterialTheme.colorScheme)
                     )
                 }
             }
             
             // My Coins
             if (isDailyTaskShow) {
                 Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
             }
             
             // The clickable comes before the padding, so the padded area is part of the touch
             // target. The 16dp bottom padding applies in both layouts.
             Row(
                 modifier = Modifier
                     .fillMaxWidth()
                     .clickable { onMyCoinsClick() }
                     .padding(
                        top = if (isDailyTaskShow) dimensionResource(R.dimen.sw_8dp) else 0.dp,
                        start = dimensionResource(R.dimen.sw_16dp),
                        end = dimensionResource(R.dimen.sw_16dp),
                        bottom = dimensionResource(R.dimen.sw_16dp)
                     ),
                 horizontalArrangement = Arrangement.Start,
                 verticalAlignment = Alignment.CenterVertically
             ) {
                 CoinIcon(
                     modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                )
                 Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                  AppThemeText(
                     stringResource(R.string.user_coins),
                     modifier = Modifier.weight(1f),
                     color = getHeadlineText(MaterialTheme.colorScheme),
                     fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                     fontWeight = FontWeight.Medium,
                 )
                 Spacer(modifier = Modifier.width(8.dp))
                 // A null coinCount shows the replace_placeholder string filled with
                 // INVALID_COINS_TEXT. Otherwise lixinsToCoinsWithDoubleScale formats the count,
                 // given INVALID_COINS and INVALID_COINS_TEXT. The result is kept to one
                 // end-aligned, ellipsized line.
                 AppThemeText(
                     coinCount?.lixinsToCoinsWithDoubleScale(
                         maxCoins = AppConstants.INVALID_COINS,
                         overBelow1Text = AppConstants.INVALID_COINS_TEXT
                     ) ?: stringResource(
                         R.string.replace_placeholder,
                         AppConstants.INVALID_COINS_TEXT
                     ),
                     modifier = Modifier,
                     color = getHeadlineText(MaterialTheme.colorScheme),
                     fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                     fontWeight = FontWeight.Medium,
                     maxLines = 1,
                     overflow = TextOverflow.Ellipsis,
                     textAlign = TextAlign.End
                 )
             }
        }
         
    }
}

/**
 * One entry per community icon, in the order the icons appear. The entry is the only value
 * onCommunityClick receives, so the caller decides what each one opens.
 */
enum class CommunityType {
    Twitter,
    Reddit,
    Discord
}
