/*
 * Builds the profile screen in Jetpack Compose. MineScreen is the stateful entry point: it
 * resolves a MineViewModel from the Koin scope in LocalDiScope, calls loadMyCharactersPreview and
 * loadExpireTime on every resume, turns the view model's flows into state and hands plain values
 * to MineScreenContent. MineScreenContent takes all screen data as parameters. It lays out the
 * header, the avatar and UID row, the character card, ProActiveSection, MineFunctionSection and
 * the contact card, and sends each tap back out through the caller's callbacks; the UID copy goes
 * through copyUidAndToast. MineFunctionGridSection is a second layout path that places two
 * MineFunctionAreaSection cards side by side. Its SubcomposeLayout measures them once to find a
 * shared height, then measures them again and places them at that height.
 */
package com.norlenex.ai.compose.mine

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.user.export.model.UserModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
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
import com.norlenex.ai.comp.component.icons.iconpack.MoreVert
import com.norlenex.ai.comp.component.icons.iconpack.Twitter
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.style.zeroElevation
import com.norlenex.ai.comp.theme.cardShadow
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.liteBackground
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.model.member.NetworkVipInfoResponse
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import com.norlenex.ai.comp.format.toCoinDisplay
import com.norlenex.ai.comp.theme.buttonGradientEnd
import com.norlenex.ai.comp.theme.buttonGradientStart
import com.norlenex.ai.comp.theme.coinNumber
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.theme.cardShadow
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.liteBackground
import androidx.compose.ui.layout.Placeable
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews

private const val MINE_GLOW_ALPHA = 0.2f

/**
 * Stateful wrapper around MineScreenContent. The screen's data comes from a MineViewModel resolved
 * per ViewModelStoreOwner, and navigation is left to the callbacks, which are passed through
 * unchanged. The KoinInternalApi opt-in covers the direct resolveViewModel call below.
 */
@OptIn(KoinInternalApi::class)
@Composable
fun MineScreen(
    modifier: Modifier = Modifier,
    onSettingsClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onMyCharactersClick: () -> Unit = {},
    onMyCoinsClick: () -> Unit = {},
    onDailyTasksClick: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    onCommunityClick: (CommunityType) -> Unit = {},
    onCopy: (String) -> Unit = {},
    onProViewClick: () -> Unit = {},
) {
    val scope = LocalDiScope.current
    // The parameters lambda is remembered per DI scope, so its identity changes only when the
    // scope changes. PaymentMethod is looked up from that scope only when Koin invokes the lambda,
    // and it is passed on as the view model's construction parameter.
    val parameters = remember(scope) {
        { parametersOf(scope.get<PaymentMethod>()) }
    }
    // Precondition: a ViewModelStoreOwner must be provided through the composition local. Without
    // one, checkNotNull throws IllegalStateException with this message instead of letting a null
    // reach the view model store.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Creation extras taken from the owner are handed to Koin together with the owner's
    // ViewModelStore.
    val extras = defaultExtras(viewModelStoreOwner)
    // Keyed on owner, extras, scope and parameters, so the lookup runs again only when one of them
    // changes. While the owner's store still holds a MineViewModel for this class, the lookup
    // returns that instance. The two nulls leave the store key and the Koin qualifier unset.
    val model: MineViewModel = remember(viewModelStoreOwner, extras, scope, parameters) {
        resolveViewModel(
            MineViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            extras,
            null,
            scope,
            parameters,
        )
    }
    // Refresh the character preview and membership expiry every time the screen resumes.
    LifecycleResumeEffect(Unit) {
        model.loadMyCharactersPreview()
        model.loadExpireTime()
        // LifecycleResumeEffect requires its block to end with onPauseOrDispose. Nothing is undone
        // on pause, so each resume runs both loads again, and the Unit key keeps recomposition
        // from restarting the effect.
        onPauseOrDispose { }
    }
    // userFlow, coinFlow and isDailyTaskShow are collected with explicit initial values (an empty
    // UserModel, null coins, tasks hidden), which are shown until the first emission. The
    // remaining flows are collected without an initial value, so they start from their current
    // value.
    val userModel = model.userFlow.collectAsState(UserModel())
    val coin = model.coinFlow.collectAsState(null)
    val isDailyTaskShow = model.isDailyTaskShow.collectAsState(false)
    val yearlyDailyPrice = model.yearlyMembershipDailyPrice.collectAsState()
    val shouldShowDailyPrice = model.shouldShowDailyPrice.collectAsState()
    val myCharactersPreview = model.myCharactersPreview.collectAsState()
    val expireTime = model.expireTime.collectAsState()
    val showCommunity = model.showCommunity.collectAsState()

    // userName falls back to an empty string. userId prefers ids.clarityId, then id, then an empty
    // string; for example, clarityId null and id "42" gives "UID:42" on screen. dailyPrice becomes
    // an empty string whenever shouldShowDailyPrice is false, whatever the yearly price holds.
    MineScreenContent(
        modifier = modifier,
        userName = userModel.value?.userName ?: "",
        userId = userModel.value?.ids?.clarityId ?: userModel.value?.id ?: "",
        userGender = userModel.value?.gender,
        isVip = userModel.value?.isVip ?: false,
        coinCount = coin.value,
        isDailyTaskShow = isDailyTaskShow.value,
        dailyPrice = if (shouldShowDailyPrice.value) yearlyDailyPrice.value else "",
        expireTime = expireTime.value,
        myCharactersPreview = myCharactersPreview.value,
        onSettingsClick = onSettingsClick,
        onEditClick = onEditClick,
        onMyCharactersClick = onMyCharactersClick,
        onMyCoinsClick = onMyCoinsClick,
        onDailyTasksClick = onDailyTasksClick,
        showCommunity = showCommunity.value,
        onFeedbackClick = onFeedbackClick,
        onCommunityClick = onCommunityClick,
        onProViewClick = onProViewClick,
        onCopy = onCopy,
    )
}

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
    // Scope tied to this composition; it is handed to the copy path so that work started from a
    // click is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Only the top system-bar inset is used below, as padding on the scrolling column.
    val insetsPadding = WindowInsets.systemBars.asPaddingValues()
    val toaster = LocalToaster.current
    // Context is read here because copyUidAndToast runs inside a click handler, outside
    // composition, where stringResource cannot be called.
    val context = LocalContext.current
    
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The top inset padding sits before verticalScroll, so the padding stays fixed and the
        // content scrolls inside the padded area.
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
                // The MoreVert icon in the top-right corner invokes onSettingsClick.
                IconButton(onClick = onSettingsClick) {
                    Icon(
                        imageVector = IconPack.MoreVert,
                        contentDescription = "Settings",
                        tint = MaterialTheme.colorScheme.headlineText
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
                // The gender string must match "MALE" or "FEMALE" exactly, case included. Null or
                // any other value, such as "male", selects the non-binary avatar.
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
                
                // weight(1f) gives this column all the width left between the avatar and the Edit
                // button, so a long name is cut to one ellipsized line instead of pushing the
                // button off the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                    horizontalAlignment = Alignment.Start
                ) {
                    AppThemeText(
                        userName,
                        color = MaterialTheme.colorScheme.headlineText,
                        fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // weight(1f) bounds the UID text by the space left of the copy icon, and
                        // maxFontSize is the upper limit for the size AutoResizeText chooses. An
                        // empty userId still renders the "UID:" prefix.
                        AutoResizeText(
                            text = "UID:$userId",
                            modifier = Modifier.weight(1f),
                            maxFontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.headlineText,
                                fontFamily = FontFamily.Monospace
                            )
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                        // The clip comes before size and clickable, so the 14dp copy target shows
                        // a rounded ripple. Each tap passes the userId of the current composition
                        // to copyUidAndToast.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_2dp)))
                                .size(dimensionResource(R.dimen.sw_14dp))
                                .clickable {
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
                                tint = MaterialTheme.colorScheme.descriptionText,
                            )
                        }
                    }
                }
                
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))
                
                // The incoming minimum height from heightIn replaces the button's own default
                // minimum, which is applied only when no minimum arrives from outside. The pill is
                // therefore laid out from the sw_28dp minimum plus its 2dp vertical content
                // padding.
                Button(
                    onClick = onEditClick,
                    modifier = Modifier.heightIn(min = dimensionResource(R.dimen.sw_28dp)),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.background,
                        contentColor = MaterialTheme.colorScheme.headlineText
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
                            color = MaterialTheme.colorScheme.cardShadow,
                            offset = DpOffset(x = 0.dp, y = dimensionResource(R.dimen.sw_2dp))
                        )
                    )
                    .clickable { onMyCharactersClick() },
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.liteBackground
                ),
                elevation = CardDefaults.zeroElevation
             ) {
                 Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                 ) {
                    AppThemeText(
                        stringResource(R.string.user_characters),
                        color = MaterialTheme.colorScheme.headlineText,
                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    
                    // The negative spacing makes neighbouring avatars overlap by 4dp, and later
                    // avatars draw over earlier ones. For example, three 28dp avatars span 3*28 -
                    // 2*4 = 76dp. The spacing also applies around the Spacer and the arrow, so the
                    // 12dp Spacer leaves a visible gap of 12 - 4 - 4 = 4dp before the arrow.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy((-4).dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Avatars are emitted in list order with no keys, so their position in the
                        // list identifies them across recompositions.
                        myCharactersPreview.forEach { character ->
                            Box(
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.sw_28dp))
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.background),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // Crop with TopCenter alignment keeps the top edge of each loaded
                                // avatar and trims the rest to the 28dp circle. The circle's
                                // background colour shows until the image arrives.
                                AsyncImage(
                                    model = character.avatar,
                                    contentDescription = character.characterName,
                                    modifier = Modifier.fillMaxSize(),
                                    alignment = Alignment.TopCenter,
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                        
                        // The Spacer is added only when at least one avatar is shown; an empty
                        // list leaves just the arrow at the card's end.
                        if (myCharactersPreview.isNotEmpty()) {
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                        }
                        
                        Icon(
                            imageVector = IconPack.ArrowRight,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                            tint = MaterialTheme.colorScheme.descriptionText
                        )
                    }
                 }
             }
            
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            
            // ProActive Section
            ProActiveSection(
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                isProUser = isVip,
                vipExpireDate = expireTime,
                dailyPrice = dailyPrice,
                onViewClick = onProViewClick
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
                    color = MaterialTheme.colorScheme.headlineText,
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
                                color = MaterialTheme.colorScheme.cardShadow,
                                offset = DpOffset(x = 0.dp, y = dimensionResource(R.dimen.sw_2dp))
                            )
                        ),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.background
                    ),
                    elevation = CardDefaults.zeroElevation
                ) {
                    // This inner clip keeps the row ripples inside the card's rounded corners; the
                    // card shape alone sits on the outer surface.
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
                                 tint = MaterialTheme.colorScheme.headlineText
                             )
                             Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                             AppThemeText(
                                 stringResource(R.string.user_feedback),
                                 color = MaterialTheme.colorScheme.headlineText,
                                 fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                                 fontWeight = FontWeight.Medium,
                             )
                             // The weighted Spacer takes the free width so the arrow sits at the
                             // row's end.
                             Spacer(modifier = Modifier.weight(1f))
                             Icon(
                                 imageVector = IconPack.ArrowRight,
                                 contentDescription = null,
                                 modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                                 tint = MaterialTheme.colorScheme.descriptionText
                             )
                         }
                         
                         // Community
                         if (showCommunity) {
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
                                     tint = MaterialTheme.colorScheme.headlineText
                                 )
                                 Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                                 AppThemeText(
                                     stringResource(R.string.user_community),
                                     modifier = Modifier.weight(1f),
                                     color = MaterialTheme.colorScheme.headlineText,
                                     fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                                     fontWeight = FontWeight.Medium,
                                 )
                                 
                                 Row(
                                     modifier = Modifier.padding(vertical = dimensionResource(R.dimen.sw_8dp)),
                                     horizontalArrangement = Arrangement.Start,
                                     verticalAlignment = Alignment.Top
                                 ) {
                                     // The clip comes before clickable, so the ripple is circular.
                                     // The padding comes after clickable, so it widens the touch
                                     // area: 20dp icon + 2 * 8dp = a 36dp target. Each box reports
                                     // its own CommunityType.
                                     Box(
                                         modifier = Modifier
                                             .clip(CircleShape)
                                             .clickable { onCommunityClick(CommunityType.Twitter) }
                                             .padding(dimensionResource(R.dimen.sw_8dp)),
                                         contentAlignment = Alignment.Center
                                     ) {
                                         // Color.Unspecified draws the brand vector with its own
                                         // colours instead of a theme tint.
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
             
             // Trailing space after the last card, so the contact card does not end flush with the
             // bottom of the scroll area.
             Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
        }
        
    }
}

/**
 * Turns the UID copy tap into a copyContent call. The toast text is resolved from resources
 * through the passed Context, so this function needs no composition scope. The raw userId, without
 * the "UID:" prefix, is the content passed on.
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
 * List-style card with an optional daily-task row above the coins row. Vertical spacing depends on
 * isDailyTaskShow. With the row shown, the 8dp spacer plus the coins row's 8dp top padding give
 * 16dp between the rows. With it hidden, the coins row starts with 0dp top padding, and in both
 * cases it ends with 16dp bottom padding.
 */
@Composable
private fun MineFunctionSection(
    onMyCoinsClick: () -> Unit,
    coinCount: Long?,
    onDailyTasksClick: () -> Unit,
    isDailyTaskShow: Boolean,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .dropShadow(
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                shadow = Shadow(
                    radius = dimensionResource(R.dimen.sw_8dp),
                    color = MaterialTheme.colorScheme.cardShadow,
                    offset = DpOffset(x = 0.dp, y = dimensionResource(R.dimen.sw_2dp)),
                ),
            ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
        elevation = CardDefaults.zeroElevation
    ) {
        // Clipping to the card shape keeps the row ripples inside the rounded corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
             // Daily Task
             if (isDailyTaskShow) {
                 // This row has horizontal padding only, so its height comes from the text and
                 // icon, with no extra vertical padding.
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
                     AppThemeText(
                         stringResource(R.string.daily_tasks_title),
                         modifier = Modifier.weight(1f),
                         color = MaterialTheme.colorScheme.headlineText,
                         fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                         fontWeight = FontWeight.Medium,
                     )
                     
                     Spacer(modifier = Modifier.weight(1f))
                     Icon(
                        imageVector = IconPack.ArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                        tint = MaterialTheme.colorScheme.descriptionText
                     )
                 }
             }
             
             // My Coins
             if (isDailyTaskShow) {
                 Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
             }
             
             // clickable is applied before padding, so the padded area is part of the coins touch
             // target.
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
                 Image(painter = painterResource(R.drawable.ic_coin), contentDescription = null,
                     modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                )
                 Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                  AppThemeText(
                     stringResource(R.string.user_coins),
                     modifier = Modifier.weight(1f),
                     color = MaterialTheme.colorScheme.headlineText,
                     fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
                     fontWeight = FontWeight.Medium,
                 )
                 // A fixed 8dp gap keeps the count from touching the weighted label when the count
                 // is long.
                 Spacer(modifier = Modifier.width(8.dp))
                 // A null coinCount shows the replace_placeholder string filled with "--".
                 // Otherwise toCoinDisplay formats the count. The result is kept to one
                 // end-aligned, ellipsized line.
                 AppThemeText(
                     coinCount?.toCoinDisplay() ?: stringResource(
                         R.string.replace_placeholder,
                         "--"
                     ),
                     modifier = Modifier,
                     color = MaterialTheme.colorScheme.headlineText,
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

// Mine screen: the coin and daily-task section with its custom subcomposed row layout.
private fun invokeWithValue(
    function: (String) -> Unit,
    value: String,
    scope: CoroutineScope,
    toaster: Toaster,
    context: Context,
) {
    function(value)
    scope.launch {
    }
}

/** My Coins (left) + Daily Tasks (right) — fixed equal width. A null coinCount shows "--" instead of a number. */
@Composable
private fun MineFunctionGridSection(
    onMyCoinsClick: () -> Unit,
    coinCount: Long?,
    onDailyTasksClick: () -> Unit,
    isDailyTaskShow: Boolean,
) {
    val horizontalPadding = dimensionResource(R.dimen.sw_16dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
    ) {
        val columnSpacing = dimensionResource(R.dimen.sw_12dp)
        // Floor for the shared card height: both cards are at least this tall even if their
        // content is shorter.
        val minCardHeight = dimensionResource(R.dimen.sw_100dp)
        // Each lambda emits exactly one root (the card Box from MineFunctionAreaSection), so every
        // subcompose call below yields two measurables in the order coins, tasks.
        val myCoinsContent: @Composable () -> Unit = {
            MyCoinsArea(onMyCoinsClick, coinCount)
        }
        val dailyTasksContent: @Composable () -> Unit = {
            MineFunctionAreaContent(onDailyTasksClick, isDailyTaskShow)
        }
        SubcomposeLayout(
            measurePolicy = remember<SubcomposeMeasureScope.(Constraints) -> MeasureResult>(columnSpacing, minCardHeight) {
                measurePolicy@{   constraints: Constraints ->
                    val spacePx = columnSpacing.roundToPx()
                    // The width left after one gap is split in half, and integer division drops
                    // any odd pixel. For example, maxWidth 1000px with spacing 36px gives (1000 -
                    // 36) / 2 = 482px per card. coerceAtLeast(0) stops a parent narrower than the
                    // gap from producing a negative width.
                    val cardWidth = ((constraints.maxWidth - spacePx) / 2).coerceAtLeast(0)
                    // minWidth and maxWidth are both pinned to cardWidth, so each card fills its
                    // half exactly. The height bounds are still the parent's.
                    val cardConstraints = constraints.copy(minWidth = cardWidth, maxWidth = cardWidth)
                    // This first pass only finds the natural heights. Its placeables are never
                    // placed.
                    val measurables = subcompose("measure") {
                        myCoinsContent()
                        dailyTasksContent()
                    }
                    val placeables = measurables.map { it.measure(cardConstraints) }
                    // The tallest card wins, but never below minCardHeight. For example, heights
                    // of 240px and 310px with a 300px minimum give 310px. If no measurable were
                    // produced, the minimum alone would be used.
                    val maxHeightPx = maxOf(minCardHeight.roundToPx(), placeables.maxOfOrNull { it.height } ?: minCardHeight.roundToPx())
                    // Fixing both height bounds to the shared value forces the shorter card to
                    // stretch, so the two cards line up.
                    val finalConstraints = cardConstraints.copy(minHeight = maxHeightPx, maxHeight = maxHeightPx)
                    // The layout takes the parent's full maxWidth and the shared height.
                    layout(constraints.maxWidth, maxHeightPx) {
                        // Both cards are measured again under a second slot id. A measurable may
                        // be measured only once per measure pass, so the first pass's results
                        // cannot be measured again with the final constraints.
                        measureAndPlaceRow(this@measurePolicy, myCoinsContent, dailyTasksContent, finalConstraints, cardWidth, spacePx, this)
                    }
                }
            },
        )
    }
}

@Composable
private fun MyCoinsArea(
    onMyCoinsClick: () -> Unit,
    coinCount: Long?,
) {
    // Coins card: a two-colour glow from the button gradient, and a description row with the coin
    // icon and the formatted count in the coinNumber colour.
    MineFunctionAreaSection(
        onClick = onMyCoinsClick,
        glowColors = listOf(
            MaterialTheme.colorScheme.buttonGradientStart,
            MaterialTheme.colorScheme.buttonGradientEnd,
        ),
        title = stringResource(R.string.user_my_coins),
        descriptionArea = {
            Image(
                painter = painterResource(R.drawable.ic_coin),
                contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_18dp)),
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
            val displayValue = coinCount?.toCoinDisplay() ?: "--"
            AppThemeText(
                text = displayValue,
                color = MaterialTheme.colorScheme.coinNumber,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Normal,
            )
        },
    )
}

// Function area card: a rounded card with a radial glow near the top-right corner,
// a title with an arrow, and an optional trailing row of description content.
@Composable
private fun MineFunctionAreaSection(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    glowColors: List<Color>,
    title: String,
    descriptionArea: (@Composable RowScope.() -> Unit)? = null
) {
    // The dimensions are read here, in composition, because the drawBehind block below runs in the
    // draw phase and can only convert dp values that were captured earlier.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
    val glowInsetXDp = dimensionResource(R.dimen.sw_34dp)
    val glowInsetYDp = dimensionResource(R.dimen.sw_10dp)
    val glowCircleRadiusDp = dimensionResource(R.dimen.sw_100dp)
    val glowRadiusDp = dimensionResource(R.dimen.sw_8dp)
    val shadowColor = MaterialTheme.colorScheme.cardShadow
    val glowOffsetYDp = dimensionResource(R.dimen.sw_2dp)

    // The modifier order matters. dropShadow sits before clip, so the shadow is drawn outside the
    // rounded shape. background and drawBehind come after clip, so the glow is clipped to the
    // card. clickable comes last, so its ripple is clipped too.
    Box(
        modifier = modifier
            .dropShadow(
                shape = shape,
                shadow = Shadow(
                    radius = glowRadiusDp,
                    color = shadowColor,
                    offset = DpOffset(0.dp, glowOffsetYDp)
                )
            )
            .clip(shape)
            .background(MaterialTheme.colorScheme.liteBackground)
            .drawBehind {
                val offsetXPx = -glowInsetXDp.toPx()
                val offsetYPx = glowInsetYDp.toPx()
                // The glow centre sits sw_34dp in from the right edge and sw_10dp down from the
                // top. For example, a 480px-wide card at density 3 gives a centre of (480 - 102,
                // 30) = (378, 30) and a 300px radius. Most of the circle falls outside the card
                // and is cut off by the clip.
                val glowOffsetPx = Offset(x = size.width + offsetXPx, y = offsetYPx)
                val glowRadiusPx = glowCircleRadiusDp.toPx()

                // The colour stops run from the first colour at 20% alpha at the centre, to the
                // last colour at 20% alpha at 35% of the radius, fading to fully transparent at
                // the edge. glowColors must not be empty, because first() and last() throw on an
                // empty list. With a single colour, both ends use it.
                drawCircle(
                    brush = Brush.radialGradient(
                        colorStops = arrayOf(
                            0f to glowColors.first().copy(alpha = 0.2f),
                            0.35f to glowColors.last().copy(alpha = 0.2f),
                            1f to glowColors.last().copy(alpha = 0f)
                        ),
                        center = glowOffsetPx,
                        radius = glowRadiusPx
                    ),
                    radius = glowRadiusPx,
                    center = glowOffsetPx
                )
            }
            .clickable(onClick = onClick)
    )
    {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_16dp),
                    vertical = dimensionResource(R.dimen.sw_20dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Row + Icon
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the title take the free width, which pins the arrow to the right
                // edge and lets a long title wrap instead of pushing the arrow out.
                AppThemeText(
                    modifier = Modifier.weight(1f),
                    text = title,
                    color = MaterialTheme.colorScheme.headlineText,
                    fontWeight = FontWeight.Bold,
                    fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                )

                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))

                Icon(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                    imageVector = IconPack.ArrowRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.descriptionText
                )
            }

            // Spacer 12dp
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            //DescriptionArea
            descriptionArea?.let {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The description content runs in RowScope, so callers can use weight on their
                    // own children.
                    it()
                }
            }
        }
    }
}

// Content of the user-tasks area, with an optional badge dot after the text.
@Composable
private fun MineFunctionAreaContent(onClick: () -> Unit, showBadge: Boolean) {
    // The single-colour list means the glow goes from auxIntimacy to transparent auxIntimacy. The
    // trailing lambda fills the descriptionArea row.
    MineFunctionAreaSection(
        onClick = onClick,
        glowColors = listOf(MaterialTheme.colorScheme.auxIntimacy),
        title = stringResource(R.string.user_tasks)
    ) {
        // weight(1f, fill = false) lets the text shrink to leave room for the badge when space is
        // short, but it does not stretch. The badge therefore sits right after the text rather
        // than at the row's end.
        AppThemeText(
            text = stringResource(R.string.mine_get_more_coins),
            modifier = Modifier.weight(1f, fill = false),
            color = MaterialTheme.colorScheme.auxIntimacy,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            maxLines = 1
        )
        // The badge is an 8dp auxAlert dot with a 2dp gap; with showBadge false, only the text is
        // shown.
        if (showBadge) {
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_2dp)))
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .size(dimensionResource(R.dimen.sw_8dp))
                    .background(MaterialTheme.colorScheme.auxAlert),
            )
        }
    }
}

// Measures both slots and places the results in a row, each one step of slotWidth + spacing further.
private fun measureAndPlaceRow(
    scope: SubcomposeMeasureScope,
    firstContent: @Composable () -> Unit,
    secondContent: @Composable () -> Unit,
    constraints: Constraints,
    slotWidth: Int,
    spacing: Int,
    placementScope: Placeable.PlacementScope
) {
    // The contents are composed again under the "final" slot id, separate from the "measure" slot,
    // and each measurable is measured with the fixed-height constraints.
    val placeables = scope.subcompose("final") {
        firstContent()
        secondContent()
    }.map { it.measure(constraints) }
    with(placementScope) {
        // Index 0 goes at x = 0 and index 1 at slotWidth + spacing; for example, 482 + 36 = 518px.
        // Every card starts at y = 0. placeRelative mirrors these x positions in right-to-left
        // layouts.
        placeables.forEachIndexed { index, placeable ->
            placeable.placeRelative(index * (slotWidth + spacing), 0)
        }
    }
}

/**
 * Renders MineScreenContent inside AppTheme with sample values and no-op callbacks. The arguments
 * are positional, so each one binds to its place in MineScreenContent's parameter list, and
 * reordering those parameters changes what this preview shows. This variant sets the VIP flag true
 * and showCommunity false.
 */
@ThemePreviews
@Composable
private fun MineScreenPreview() {
    AppTheme {
        MineScreenContent(
            Modifier.fillMaxSize(),
            "",
            "Preview User",
            "10001",
            true,
            120L,
            true,
            "",
            null,
            emptyList(),
            {}, {}, {}, {}, {},
            false,
            {}, {}, {}, {},
        )
    }
}

/**
 * Same arguments as MineScreenPreview, except that the VIP flag is false and showCommunity is
 * true, so the contact card includes the Community row.
 */
@ThemePreviews
@Composable
private fun MineScreenWithoutBadgePreview() {
    AppTheme {
        MineScreenContent(
            Modifier.fillMaxSize(),
            "",
            "Preview User",
            "10001",
            false,
            120L,
            true,
            "",
            null,
            emptyList(),
            {}, {}, {}, {}, {},
            true,
            {}, {}, {}, {},
        )
    }
}

/**
 * Same arguments as MineScreenPreview, except for two BotModel entries with only their ids set, so
 * the character card shows two overlapping avatar slots before the arrow.
 */
@ThemePreviews
@Composable
private fun MineScreenMyCharactersPreview() {
    AppTheme {
        MineScreenContent(
            Modifier.fillMaxSize(),
            "",
            "Preview User",
            "10001",
            true,
            120L,
            true,
            "",
            null,
            listOf(BotModel(id = "1"), BotModel(id = "2")),
            {}, {}, {}, {}, {},
            false,
            {}, {}, {}, {},
        )
    }
}
