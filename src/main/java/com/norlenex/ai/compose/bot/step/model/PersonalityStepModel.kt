/*
 * Builds the personality step of bot creation as a three-page pager: persona tags, three free-text
 * personality fields, then the bot name. PersonalityStepModel takes the values and callbacks and
 * hands them unchanged to PersonalityInputScreen. That screen keeps only UI state: the
 * discard-confirmation flag, plus clearing focus and hiding the keyboard when the page changes.
 * Edits, selections and button presses are reported through callbacks rather than stored here, so
 * the caller owns the values and must pass new ones back. Pages change only through the caller's
 * PagerState, because swiping is turned off.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import dev.chrisbanes.haze.HazeState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.resources.R
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.compose.bot.CustomTagInputDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.subTitleText
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.iconpack.Inspire
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.onIntimacyPrimary
import dev.chrisbanes.haze.hazeEffect
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.norlenex.ai.compose.chat.component.InputField
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import dev.chrisbanes.haze.rememberHazeState

/**
 * Step descriptor that only forwards: every constructor value reaches PersonalityInputScreen in
 * ShowStepScreen, and nothing is computed from them here. Because it is a data class, equals and
 * copy cover every field, callbacks included. Lambdas compare by reference, so a model rebuilt
 * with new lambda instances is unequal to the old one even when every text matches.
 */
data class PersonalityStepModel(
    private val pagerState: PagerState,
    private val personas: List<CreateBotTagVO>,
    private val currentSelectPersonas: List<CreateBotTagVO>,
    private val onUpdatePersona: (List<CreateBotTagVO>) -> Unit,
    private val description: String = "",
    private val firstMessage: String = "",
    private val scenario: String = "",
    private val avatar: String? = null,
    private val isInspiring: Boolean = false,
    private val hazeState: HazeState,
    private val onUpdateDescription: (String) -> Unit = {},
    private val onUpdateFirstMessage: (String) -> Unit = {},
    private val onUpdateScenario: (String) -> Unit = {},
    private val onSurpriseMeClick: () -> Unit,
    private val name: String = "",
    private val isGenerating: Boolean = false,
    private val onUpdateName: (String) -> Unit = {},
    private val onNextClick: () -> Unit,
) : CreateBotStepModel {
    // Both members use getters with constant results. priority is always 3 and id is always
    // "personality_step", so every instance reports the same identity whatever its contents.
    override val priority: Int
        get() = 3

    override val id: String
        get() = "personality_step"

    // Always true, whatever the texts, selection or name hold. Readiness is enforced by the
    // enabled states of the Next and create buttons in PersonalityPage and NamePage.
    override fun validateStep(): Boolean {
        return true
    }

    // Delegates to the interface's default implementation and adds no check of its own.
    override suspend fun canNavigateTo(): Boolean {
        return super.canNavigateTo()
    }

    // Passes every value by name. Reordering the constructor or the screen's parameters therefore
    // cannot swap values at this call.
    @Composable
    override fun ShowStepScreen() {
        PersonalityInputScreen(
            pagerState = pagerState,
            personas = personas,
            currentSelectPersonas = currentSelectPersonas,
            hazeState = hazeState,
            description = description,
            firstMessage = firstMessage,
            scenario = scenario,
            onSurpriseMeClick = onSurpriseMeClick,
            isInspiring = isInspiring,
            onUpdatePersona = onUpdatePersona,
            onUpdateDescription = onUpdateDescription,
            onUpdateFirstMessage = onUpdateFirstMessage,
            onUpdateScenario = onUpdateScenario,
            avatar = avatar,
            name = name,
            isGenerating = isGenerating,
            onUpdateName = onUpdateName,
            onNextClick = onNextClick
        )
    }
}

/**
 * Hosts the pager and the discard-confirmation dialog. The only state it keeps is the dialog flag,
 * which it shares by reference with the personality page. Everything else passes straight through
 * to PersonalityInputPage.
 */
@Composable
internal fun PersonalityInputScreen(
    pagerState: PagerState,
    personas: List<CreateBotTagVO>,
    currentSelectPersonas: List<CreateBotTagVO>,
    onSurpriseMeClick: () -> Unit,
    onUpdatePersona: (List<CreateBotTagVO>) -> Unit,
    description: String = "",
    firstMessage: String = "",
    scenario: String = "",
    avatar: String? = null,
    isInspiring: Boolean = false,
    hazeState: HazeState,
    onUpdateDescription: (String) -> Unit = {},
    onUpdateFirstMessage: (String) -> Unit = {},
    onUpdateScenario: (String) -> Unit = {},
    name: String = "",
    isGenerating: Boolean = false,
    onUpdateName: (String) -> Unit = {},
    onNextClick: () -> Unit
) {
    // Both are read during composition so the effect below can use them. The keyboard controller
    // can be null, hence the safe call when hiding it.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    
    // The MutableState object itself is handed to the pager page so that page can raise the flag.
    // showAlertDialog is a delegate over the same state, so a write on either side is seen by both
    // and recomposes this screen.
    val discardDialogState = remember { mutableStateOf(false) }
    var showAlertDialog by discardDialogState
    
    // Drop focus and hide the keyboard whenever the pager moves to another page
    val currentPage = remember { derivedStateOf { pagerState.currentPage } }.value
    // Keyed on the page index, so it reruns only when the index changes. It also runs once when
    // the screen first enters composition, which drops any focus carried over from an earlier
    // step.
    LaunchedEffect(currentPage) {
        focusManager.clearFocus()
        keyboardController?.hide()
    }
    
    // With user scrolling disabled, pages change only when whoever holds pagerState scrolls it.
    // beyondViewportPageCount = 1 keeps the neighbouring page on each side composed, so the next
    // page is already laid out before it slides in.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        beyondViewportPageCount = 1,
        pageSpacing = dimensionResource(id = R.dimen.sw_8dp),
        userScrollEnabled = false
    ) { index ->
        // One page per sub-step of the view model: 0 personas, 1 personality, 2 name. The
        // personality page's inspire button asks for confirmation through showAlertDialog when
        // anything is typed already.
        PersonalityInputPage(
            hazeState, index,
            personas, currentSelectPersonas, onUpdatePersona, onNextClick,
            description, firstMessage, scenario, avatar, isInspiring,
            onUpdateDescription, onUpdateFirstMessage, onUpdateScenario, onSurpriseMeClick,
            name, isGenerating, onUpdateName,
            discardDialogState,
        )
    }
    
    // Composed only after the personality page has found typed text and raised the flag. Yes calls
    // onSurpriseMeClick first and then clears the flag. No and onDismissRequest only clear the
    // flag, which leaves the typed text untouched.
    if (showAlertDialog) {
        AdaptiveDialog(
            onDismissRequest = { showAlertDialog = false },
            message = stringResource(R.string.create_bot_personality_inspire_warning),
            actionText = stringResource(R.string.chat_report_character_action_yes),
            onAction = {
                onSurpriseMeClick.invoke()
                showAlertDialog = false
            },
            outlinedText = stringResource(R.string.chat_report_character_action_no),
            onOutlinedAction = { showAlertDialog = false }
        )
    }
}

// Content of one page of the personality input pager.
@Composable
private fun PagerScope.PersonalityInputPage(
    hazeState: HazeState, page: Int,
    tags: List<CreateBotTagVO>, selectedTags: List<CreateBotTagVO>,
    onTagsChange: (List<CreateBotTagVO>) -> Unit,
    onNext: () -> Unit,
    // Personality
    persona: String, tone: String, habit: String,
    personalityName: String?,
    isPersonalityFlag: Boolean,
    onPersonaChange: (String) -> Unit,
    onToneChange: (String) -> Unit,
    onHabitChange: (String) -> Unit,
    onEmptySubmit: () -> Unit,
    // Name
    botName: String,
    isRandomName: Boolean,
    onNameChange: (String) -> Unit,
    isDiscardDialogShown: MutableState<Boolean>,
) {
    // Arguments arrive positionally from PersonalityInputScreen: persona carries description, tone
    // carries firstMessage, habit carries scenario, personalityName carries avatar,
    // isPersonalityFlag carries isInspiring, and onEmptySubmit carries the real onSurpriseMeClick.
    // An index outside 0..2 composes nothing, because the when has no else branch.
    when (page) {
        0 -> PersonasPage(
            hazeState, tags, selectedTags,
            onTagsChange, onNext
        )
        // PersonalityPage also takes its values positionally, in the same order, and receives a
        // wrapped surprise-me callback instead of onEmptySubmit. When all three texts are empty,
        // the wrapper calls onEmptySubmit at once. Otherwise it only raises the shared flag, and
        // the dialog in PersonalityInputScreen calls onSurpriseMeClick if the user answers Yes.
        1 -> PersonalityPage(
            persona, tone, habit, personalityName, isPersonalityFlag, hazeState,
            onPersonaChange, onToneChange, onHabitChange,
            {
                // Anything typed must be confirmed before it is discarded.
                if (persona.isNotEmpty() || tone.isNotEmpty() || habit.isNotEmpty()) {
                    // The write goes to the state owned by PersonalityInputScreen, so that screen
                    // recomposes and shows the dialog.
                    isDiscardDialogShown.value = true
                } else { onEmptySubmit() }
            }, onNext
        )
        2 -> NamePage(
            hazeState,
            botName,
            isRandomName,
            onNameChange,
            onNext,
        )
    }
}

// Closes the discard dialog, then runs the confirmed action.
private fun dismissDiscardDialog(isDiscardDialogShown: MutableState<Boolean>, onConfirm: () -> Unit) {
    // The flag is cleared before onConfirm runs. If onConfirm raises the flag again, for example
    // to show another dialog, its write is the one that stays.
    isDiscardDialogShown.value = false
    onConfirm()
}

/**
 * Tag selection page. Tiles come from availablePersonas and the highlight from
 * currentSelectPersonas. Each tap or dialog entry sends a complete new list to onUpdatePersona,
 * and the page only reflects whatever list the caller passes back.
 */
@Composable
private fun PersonasPage(
    hazeState: HazeState,
    personas: List<CreateBotTagVO>,
    currentSelectPersonas: List<CreateBotTagVO>,
    onUpdatePersona: (List<CreateBotTagVO>) -> Unit,
    onNextClick: () -> Unit,
) {
    val density = LocalDensity.current
    // Holds the recommended tags, then every selected user-created tag appended after them, so
    // custom tags stay visible as tiles while they are selected. It is rebuilt when either list
    // changes. Example: personas [A, B, C] and selection [B, U], with U user-created, give [A, B,
    // C, U].
    val availablePersonas = remember(personas, currentSelectPersonas) {
        personas.toMutableList().apply {
            addAll(currentSelectPersonas.filter { it.isUserCreated })
        }
    }
    // At most five personas can be selected.
    val isMoreToAdd = currentSelectPersonas.size < 5

    // Height of the page column in dp, written by onGloballyPositioned on every layout pass. It
    // starts at 0 dp.
    var footerHeightDp by remember { mutableStateOf(0.dp) }
    // Raised by the add tile and cleared by both callbacks of the custom tag dialog.
    var showAddDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.sw_16dp))
            .onGloballyPositioned { coordinates ->
                footerHeightDp = with(density) {
                    // Converts pixels to dp through the current density. Example: 1800 px at
                    // density 3 is 600 dp.
                    coordinates.size.height.toDp()
                }
            },
    ) {
        // Read here because MaterialTheme can only be read in composition, not inside the draw
        // lambda that uses it.
        val maskColor = MaterialTheme.colorScheme.blackMask
        // The fade modifiers come before verticalScroll, so the gradient is drawn over the fixed
        // viewport while the tiles scroll beneath it. Offscreen compositing makes BlendMode.DstIn
        // act on this layer alone rather than on what lies behind it. weight(1f) gives the tag
        // area all the height left over after the Next row.
        FlowRow(
            modifier = Modifier
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                // Fades out the top and bottom edges of the scrolling tag list.
                .drawWithContent {
                    drawContent()

                    // Drawn after drawContent because DstIn keeps the already drawn content only
                    // as far as the rectangle's alpha allows. The result is zero alpha at the top
                    // and bottom edges, and maskColor's alpha between 4% and 96% of the height.
                    drawRect(
                        brush = Brush.linearGradient(
                            colorStops = arrayOf(
                                0f to Color.Transparent,
                                0.04f to maskColor,
                                0.96f to maskColor,
                                1f to Color.Transparent,
                            ),
                            start = Offset(0f, 0f),
                            end = Offset(0f, size.height),
                        ),
                        blendMode = BlendMode.DstIn,
                    )
                }
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.sw_8dp),
                Alignment.CenterHorizontally
            ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            maxItemsInEachRow = 2,
        ) {
            // Position in availablePersonas of each selected tag, kept in selection order and
            // found by equality. A selected tag that is not in the list maps to -1 and highlights
            // no tile. A tag listed twice highlights only its first tile. With the example above,
            // [B, U] gives [1, 3].
            val currentSelectPersonasIndeies =
                currentSelectPersonas.map { availablePersonas.indexOf(it) }
            // Once five tags are selected, unselected tiles are disabled. Selected tiles stay
            // tappable (see PersonaItem), so a tag can always be removed.
            availablePersonas.forEachIndexed { index, persona ->
                PersonaItem(
                    hazeState = hazeState,
                    persona = persona,
                    isSelected = index in currentSelectPersonasIndeies,
                    isEnabled = isMoreToAdd,
                    onClick = {
                        if (index in currentSelectPersonasIndeies) {
                            // Removes the selection entry whose position matches this tile.
                            // Tapping U (tile 3) finds 3 at position 1 of [1, 3], so only entry 0
                            // is kept and [B] is sent.
                            onUpdatePersona(
                                currentSelectPersonas.filterIndexed { i, _ ->
                                    i != currentSelectPersonasIndeies.indexOf(
                                        index
                                    )
                                }
                            )
                        } else {
                            if (isMoreToAdd) {
                                // New tags are appended at the end, so the selection order follows
                                // the order of the taps.
                                onUpdatePersona(currentSelectPersonas + persona)
                            } else {
                                showAddDialog = true
                            }
                        }
                    }
                )
            }

            // Opens the custom tag dialog. isMoreToAdd is passed as its enabled flag, so the add
            // tile follows the same five-tag limit as the tiles.
            GlassCircleButton(
                modifier = Modifier
                    .size(
                        width = dimensionResource(R.dimen.sw_230dp),
                        height = dimensionResource(R.dimen.sw_48dp)
                    )
                    .noEffectClickable(enabled = isMoreToAdd) { showAddDialog = true },
                hazeState = hazeState,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_add),
                    contentDescription = "Add persona",
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            // This button has no enabled condition, so Next can be pressed with an empty
            // selection.
            Button(
                onClick = onNextClick,
                modifier = Modifier
                    .size(
                        width = dimensionResource(R.dimen.sw_230dp),
                        height = dimensionResource(R.dimen.sw_48dp)
                    ),
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle(),
            ) {
                Text(stringResource(R.string.create_bot_next))
            }
        }
    }

    // The confirmed text is wrapped as a user-created tag and appended to the current selection.
    // If the text equals an existing tag, it is still appended as a separate entry.
    if (showAddDialog) {
        // stringResource is composable, so the title is read here and not inside the dialog's
        // lambdas.
        val defaultTagText = stringResource(R.string.create_bot_persona)
        CustomTagInputDialog(
            onDismissRequest = { showAddDialog = false },
            onConfirm = { newTag ->
                onUpdatePersona(
                    currentSelectPersonas + CreateBotTagVO(
                        tag = newTag,
                        isUserCreated = true
                    )
                )
                showAddDialog = false
            },
            title = defaultTagText
        )
    }
}

// Receives the whole new persona selection (written from PersonaText's and addTagFun's calls).
private typealias OnPersonasChanged = (List<CreateBotTagVO>) -> Unit

/**
 * Builds the persona recommendation list and handles add/remove interactions.
 */
@Composable
private fun FlowRowScope.PersonaText(
    selectedPersonas: List<CreateBotTagVO>,
    recommendedPersonas: List<CreateBotTagVO>,
    canEdit: Boolean,
    contentSpace: MutableState<Dp>,
    hazeState: HazeState,
    onPersonasChanged: OnPersonasChanged,
    isAddTagDialogShow: MutableState<Boolean>,
) {
    // The top gap is 40% of contentSpace: 500 dp gives 200 dp. Reading contentSpace.value
    // recomposes this function whenever the holder's value changes.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(contentSpace.value * 0.4f)
    )
    // The title is followed by a live count, such as "(3/5)" with three tags selected. The 5 is a
    // literal in this string.
    AppThemeText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = dimensionResource(id = R.dimen.sw_8dp)),
        text = stringResource(id = R.string.create_bot_personas_title) + "(${selectedPersonas.size}/5)",
        color = Color.White,
        fontSize = dimensionResource(id = R.dimen.sw_24sp).value.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = dimensionResource(id = R.dimen.sw_28sp).value.sp,
    )
    // Toggles by equality. A selected tile sends the selection minus that tag, and List.minus
    // drops only the first equal element. An unselected tile sends the selection with the tag
    // appended.
    recommendedPersonas.forEach { persona ->
        val selected = selectedPersonas.contains(persona)
        PersonaItem(hazeState, persona, selected, canEdit) {
            onPersonasChanged(if (selected) selectedPersonas - persona else selectedPersonas + persona)
        }
    }
    // The add tile exists only while canEdit is true. Tapping it only raises isAddTagDialogShow;
    // no dialog is composed in this function.
    if (canEdit) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
                .sizeIn(
                    minWidth = dimensionResource(id = R.dimen.sw_126dp),
                    minHeight = dimensionResource(id = R.dimen.sw_40dp),
                )
                .noEffectClickable {
                    isAddTagDialogShow.value = true
                }.background(MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = IconPack.Add,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                tint = Color.White
            )
        }
    }
    // Fixed 80 dp gap after the last row of tiles.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.sw_80dp)),
    )
}

/**
 * Adds a user-entered persona tag unless it is already present, then closes the add dialog.
 */
private fun addTagFun(
    selectedPersonas: List<CreateBotTagVO>,
    onPersonasChanged: OnPersonasChanged,
    recommendedPersonas: List<CreateBotTagVO>,
    isAddTagDialogShow: MutableState<Boolean>,
    content: String,
) {
    val model = CreateBotTagVO(content, true)
    // Compared by equality against the current selection. An equal tag is not sent again, but the
    // dialog flag is cleared at the end either way.
    if (!selectedPersonas.contains(model)) {
        onPersonasChanged(recommendedPersonas + model)
    }
    isAddTagDialogShow.value = false
}

/**
 * Three text inputs in a fading list, with a surprise-me button and Next in a bottom bar. The
 * column height and the bottom bar height are both measured and feed back into spacing on the
 * following composition. onSurpriseMeClick here is the wrapper from PersonalityInputPage, so a
 * press may open the discard dialog rather than request new text.
 */
@Composable
private fun PersonalityPage(
    description: String = "",
    firstMessage: String = "",
    scenario: String = "",
    avatar: String? = null,
    isInspiring: Boolean = false,
    hazeState: HazeState,
    onUpdateDescription: (String) -> Unit = {},
    onUpdateFirstMessage: (String) -> Unit = {},
    onUpdateScenario: (String) -> Unit = {},
    onSurpriseMeClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current

    // ── State ─────────────────────────────────────────────────────────────────
    val scrollState = rememberLazyListState()
    // Despite its name, this holds the keyboard's bottom inset in dp, which is 0 dp while no
    // keyboard is shown.
    val isKeyboardVisible =  WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    val navigationBars =  WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Both are written from onGloballyPositioned and start at 0 dp. A new value recomposes the
    // page after layout, so spacing catches up one frame later.
    val containerHeight = remember { mutableStateOf(0.dp) }
    val bottomBarHeight = remember { mutableStateOf(0.dp) }

    // The space the list must give up to the keyboard. The IME inset counts from the screen
    // bottom, so the navigation bar and the bottom bar, which already take room below the list,
    // are subtracted, and the result is clamped at 0. Example: IME 320 dp, navigation 48 dp and
    // bar 64 dp give 208 dp. With the keyboard hidden, 0 − 48 − 64 clamps to 0.
    val imeBottomDp = (isKeyboardVisible - navigationBars - bottomBarHeight.value).coerceAtLeast(0.dp)
    val startPadding = containerHeight.value
    // Runs whenever the measured column height changes. It does nothing while the height is still
    // 0 dp before the first layout. After that, every new height animates the list back to item 0,
    // whose spacer size depends on that height.
    LaunchedEffect(startPadding) {
        if (containerHeight.value > 0.dp) {
            scrollState.animateScrollToItem(0)
        }
    }
    // ── Root ──────────────────────────────────────────────────────────────────
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.sw_16dp))
            .noEffectClickable { focusManager.clearFocus() }
            .onGloballyPositioned { coords ->
                containerHeight.value = with(density) { coords.size.height.toDp() }
            }
    ) {
        // ── Scrollable content ─────────────────────────────────────────────────
        val fadeColor = MaterialTheme.colorScheme.blackMask;
        // Uses the same DstIn fade as PersonasPage, with the draw modifiers outside the list so
        // the gradient stays fixed while items scroll. padding(bottom = imeBottomDp) sits inside
        // drawWithContent, so size.height in the gradient spans the list plus that padding.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { this.compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // Built inside the draw lambda from fadeColor, which was read in composition
                    // above.
                    val colors = arrayOf(
                        0.0f to Color.Transparent,
                        0.04f to fadeColor,
                        0.96f to fadeColor,
                        1f to Color.Transparent
                    )

                    drawContent()//作用： 是先正常画内容，再统一做 alpha 。 conse： 依赖整个组件 bounds。
                    drawRect(
                        brush = Brush.linearGradient(
                            colorStops = colors,
                            start = Offset(0f, 0f),
                            end = Offset(0f, size.height)
                        ),
                        blendMode = BlendMode.DstIn
                    )
                }
                .padding(bottom = imeBottomDp)
                .weight(1f),
            state = scrollState
        ) {
            // Pushes the inputs down by 40% of the measured column height: 700 dp gives a 280 dp
            // gap. The gap is 0 dp until the column has been measured.
            item {
                Spacer(modifier = Modifier.height(startPadding * 0.4f))
            }
            item {
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            }

            // Description
            item {
                // animateContentSize animates this item's size changes, such as the field gaining
                // lines up to maxLines, instead of letting later items jump.
                Column( modifier = Modifier.animateContentSize(),) {
                    // Passes limits of 3000 characters and 5 lines to InputField. Every edit goes
                    // to onUpdateDescription.
                    PersonaInput(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .hazeEffect(state = hazeState),
                        title = stringResource(R.string.create_bot_personas_desc_title),
                        description = stringResource(R.string.create_bot_personas_desc_desc),
                        hint  = stringResource(R.string.create_bot_personas_desc_hint),
                        maxLines = 5,
                        maxLength = 3000,
                        value = description,
                        onValueChange = onUpdateDescription,
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                }
            }

            // Scenario
            item {
                Column( modifier = Modifier.animateContentSize(),) {
                    // The scenario is limited to 500 characters and 5 lines, and its edits go to
                    // onUpdateScenario.
                    PersonaInput(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .hazeEffect(state = hazeState),
                        title = stringResource(R.string.create_bot_personas_scenario_title),
                        description = stringResource(R.string.create_bot_personas_scenario_desc),
                        hint  = stringResource(R.string.create_bot_personas_scenario_hint),
                        maxLines = 5,
                        maxLength = 500,
                        value = scenario,
                        onValueChange = onUpdateScenario,
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                }

            }

            // First message
            item {
                Column {
                    // The first message is limited to 300 characters. It is the only input given
                    // the avatar; with a null avatar, the field takes the full row.
                    PersonaInput(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .hazeEffect(state = hazeState, ),
                        title = stringResource(R.string.create_bot_personas_first_message_title),
                        description = stringResource(R.string.create_bot_personas_first_message_desc),
                        hint  = stringResource(R.string.create_bot_personas_first_message_hint),
                        maxLines = 5,
                        maxLength = 300,
                        value = firstMessage,
                        onValueChange = onUpdateFirstMessage,
                        avatar = avatar
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                }
            }
            // Tail spacer
            item { Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp))) }
        }

        // ── Bottom bar ─────────────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coords ->
                    bottomBarHeight.value = with(density) { coords.size.height.toDp() }
                },
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
            verticalAlignment = Alignment.Top,
        ) {
            // ── Surprise Me button ─────────────────────────────────────────────
            Button(
                onClick = debounceInteraction { onSurpriseMeClick() },
                modifier = Modifier.sizeIn(
                    minWidth  = dimensionResource(R.dimen.sw_120dp),
                    minHeight = dimensionResource(R.dimen.sw_48dp),
                ),
                enabled = !isInspiring,
                colors = ButtonDefaults.buttonColors(
                    containerColor         = MaterialTheme.colorScheme.intimacyPrimary,
                    contentColor           = MaterialTheme.colorScheme.onIntimacyPrimary,
                    disabledContainerColor = MaterialTheme.colorScheme.intimacyPrimary.copy(alpha = 0.4f),
                    disabledContentColor   = MaterialTheme.colorScheme.onIntimacyPrimary,
                ),
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.sw_24dp),
                    vertical   = dimensionResource(R.dimen.sw_12dp),
                ),
            ) {
                // While isInspiring is true, the button is disabled and a spinner replaces the
                // icon and label. No new request can start from here until the caller clears the
                // flag.
                if (isInspiring) {
                    CircularProgressIndicator(
                        modifier    = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        color       = MaterialTheme.colorScheme.onIntimacyPrimary,
                        strokeWidth = dimensionResource(R.dimen.sw_2dp),
                    )
                } else {
                    Icon(
                        imageVector        = IconPack.Inspire,
                        contentDescription = null,
                        modifier           = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))
                    AppThemeText(
                        text       = stringResource(R.string.create_bot_image_other_action_inspire),
                        fontSize   = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }

            // ── Create button (fills remaining space) ──────────────────────────
            val isReady = description.isNotBlank()
                    && firstMessage.isNotBlank()
                    && scenario.isNotBlank()

            // Next needs all three texts to be non-blank, with whitespace-only counting as blank,
            // and no inspiration running. Example: description and first message filled but
            // scenario "  " keeps it disabled. weight(1f) gives it the row width left after the
            // surprise-me button.
            Button(
                onClick  = onNextClick,
                modifier = Modifier
                    .weight(1f)
                    .sizeIn(
                        minWidth  = dimensionResource(R.dimen.sw_230dp),
                        minHeight = dimensionResource(R.dimen.sw_48dp),
                    ),
                enabled = isReady && !isInspiring,
                shape   = CircleShape,
                colors  = ButtonStyles.defaultButtonStyle(),
            ) {
                AppThemeText(text = stringResource(R.string.create_bot_next))
            }
        }
    }
}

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
    // Clip, background and padding come after the caller's modifier. A clip or haze effect passed
    // in therefore wraps the tinted, padded box.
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
        // Title and description are each skipped when null, together with the gap below them.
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
            // The avatar string is loaded by AsyncImage, cropped to a rounded 48 dp square and
            // aligned to its top centre, with an 8 dp gap before the field.
            if (avatar != null) {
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
            // weight(1f) gives the field all the row width left after the optional avatar.
            // maxLines and maxLength are passed to InputField unchanged.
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
                wordsCountColor = Color.White.copy(alpha = 0.6f)
            )
        }
    }
}

// Round glass-look button: the blurred backdrop under a light tint, content centred (written
// from its call in PersonasPage).
@Composable
private fun GlassCircleButton(
    modifier: Modifier = Modifier,
    hazeState: HazeState,
    content: @Composable BoxScope.() -> Unit,
) {
    // Clipping comes first, so the haze blur and the 40% tint are both cut to the circle. The tint
    // is drawn on top of the blurred backdrop taken from hazeState.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .hazeEffect(hazeState)
            .background(MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f)),
        contentAlignment = Alignment.Center,
        content = content
    )
}

/**
 * Last page: a single name field and the create button. Edits and the press leave through
 * callbacks, and the only state kept here is the measured height.
 */
@Composable
fun NamePage(
    hazeState: HazeState,
    name: String,
    isGenerating: Boolean,
    onUpdateName: (String) -> Unit,
    onNextClick: () -> Unit = {}
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    val imeInsets = WindowInsets.ime
    // 0 dp while no keyboard is shown. It is used for the column's bottom padding and again in the
    // list's tail spacer.
    val imeBottomPadding = imeInsets.asPaddingValues().calculateBottomPadding()
    val navigationBottomPadding =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    var lazyHeight by remember { mutableStateOf(0.dp) }

    // The bottom padding switches between the keyboard inset and 16 dp, so with the keyboard open
    // the button row sits right above it. Example: IME 300 dp gives 300 dp of padding; with no
    // keyboard it is 16 dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .padding(top = dimensionResource(R.dimen.sw_16dp))
            .padding(bottom = if (imeBottomPadding > 0.dp) imeBottomPadding else dimensionResource(R.dimen.sw_16dp))
            .noEffectClickable {
                focusManager.clearFocus()
            }
            .onGloballyPositioned {
                // onGloballyPositioned comes after the paddings, so this is the height inside
                // them. It shrinks when the keyboard opens, and the top spacer shrinks with it.
                lazyHeight = with(density) { it.size.height.toDp() }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) lets the list fill the column above the button row, which stays at the
        // bottom.
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            // lazyHeight.value is the raw dp number, scaled and turned back into dp. Example: 600
            // dp measured gives a 240 dp gap.
            item {
                // Top gap scaled to the measured page height
                Spacer(
                    Modifier.height(
                        (lazyHeight.value * 0.4f).dp
                    )
                )
            }
            item {
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.sw_24dp)
                    )
                )
                AppThemeText(
                    text = stringResource(R.string.create_bot_name_title),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.sw_24dp)
                    )
                )
            }
            item {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Input is limited to 18 characters on one line. The field shows the caller's
                    // name, and every edit reaches onUpdateName.
                    InputField(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)))
                            .hazeEffect(hazeState),
                        hint = stringResource(R.string.create_bot_name_step_placeholder),
                        value = name,
                        onValueChange = onUpdateName,
                        maxLength = 18,
                        maxLines = 1,
                        backgroundColor = MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.2f),
                        textColor = Color.White,
                        wordsCountColor = Color.White.copy(alpha = .6f),
                        hintColor = Color.White.copy(alpha = .6f),
                        cursorColor = Color.White.copy(alpha = .6f)
                    )
                    Spacer(
                        Modifier.height(
                            dimensionResource(R.dimen.sw_12dp)
                        )
                    )
                }
            }
            // Example: keyboard 300 dp and navigation bar 48 dp give 80 + 300 + 48 = 428 dp of
            // tail space.
            item {
                // Leaves room for the button row, the keyboard and the navigation bar
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.sw_80dp) + imeBottomPadding + navigationBottomPadding
                    )
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
            verticalAlignment = Alignment.Top
        ) {
            // Enabled only for a non-blank name while no generation runs; a name of "   " keeps it
            // disabled. While isGenerating is true, a spinner replaces the label.
            Button(
                onClick = onNextClick,
                modifier = Modifier.weight(1f).sizeIn(
                    minWidth = dimensionResource(R.dimen.sw_230dp),
                    minHeight = dimensionResource(R.dimen.sw_48dp)
                ),
                enabled = !name.isBlank() && !isGenerating,
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle()
            ) {
                if (isGenerating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        color = MaterialTheme.colorScheme.onIntimacyPrimary,
                        strokeWidth = dimensionResource(R.dimen.sw_2dp)
                    )
                } else {
                    AppThemeText(
                        text = stringResource(R.string.create_bot_create_success),
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * Tag tile for a persona. Only clickable while enabled or selected; a selected tile
 * gets a primary-colored border, user-created tags show a close icon in the top end corner.
 */
@Composable
internal fun PersonaItem(
    hazeState: HazeState,
    persona: CreateBotTagVO,
    isSelected: Boolean,
    isEnabled: Boolean = true,
    onClick: (CreateBotTagVO) -> Unit
) {
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))

    // Each state maps to alphas for background, text and border. Selected gives 0, 1, 1.
    // Unselected and enabled gives 0.4, 1, 0. Unselected and disabled gives 0.2, 0.5, 0. Selection
    // wins over disablement, so a selected tile looks the same after the limit is reached.
    val backgroundAlpha = if (isSelected) 0.0f else if (!isEnabled) 0.2f else 0.4f
    val textAlpha = if (!isEnabled && !isSelected) 0.5f else 1.0f
    val borderAlpha = if (isSelected) 1.0f else 0.0f

    // Each colour animates between states instead of jumping when selection or enablement changes.
    val backgroundColor by animateColorAsState(
        MaterialTheme.colorScheme.subTitleText.copy(alpha = backgroundAlpha)
    )
    val textColor by animateColorAsState(Color.White.copy(alpha = textAlpha))
    val borderColor by animateColorAsState(
        MaterialTheme.colorScheme.primary.copy(alpha = borderAlpha)
    )

    // clip comes first, so haze, background and border are all cut to the rounded shape. The click
    // handler is attached only while the tile is enabled or selected. A selected tile can
    // therefore still be tapped for removal when the others are disabled.
    val modifier = Modifier
        .clip(shape)
        .hazeEffect(hazeState)
        .then(
            if (isEnabled || isSelected) {
                Modifier.noEffectClickable { onClick(persona) }
            } else {
                Modifier
            }
        )
        .background(backgroundColor)
        .border(
            width = dimensionResource(R.dimen.sw_1dp),
            color = borderColor,
            shape = shape
        )

    Box(modifier) {
        Box(
            Modifier.padding(
                horizontal = dimensionResource(R.dimen.sw_32dp),
                vertical = dimensionResource(R.dimen.sw_10dp)
            )
        ) {
            AppThemeText(
                text = persona.tag,
                color = textColor,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
            )
        }
        // Shown only for user-created tags, pinned to the top end corner. The icon has no click
        // handler of its own; a tap anywhere on the tile, icon included, goes to onClick.
        if (persona.isUserCreated) {
            Icon(
                IconPack.Close,
                contentDescription = null,
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.sw_4dp))
                    .size(dimensionResource(R.dimen.sw_20dp))
                    .align(Alignment.TopEnd)
                    .padding(top = dimensionResource(R.dimen.sw_3dp)),
                tint = MaterialTheme.colorScheme.subTitleText
            )
        }
    }
}

@ThemePreviews
@Composable
private fun PersonasPagePreview() {
    val tags = listOf(
        CreateBotTagVO("Helpful"),
        CreateBotTagVO("Mysterious"),
        CreateBotTagVO("Cheerful")
    )
    val selectedTags = listOf(
        CreateBotTagVO("Helpful"),
        CreateBotTagVO("User Tag", true)
    )
    // The empty lambdas make tile taps and Next do nothing, so the preview's selection never
    // changes.
    AppTheme {
        PersonasPage(
            rememberHazeState(),
            tags,
            selectedTags,
            {},
            {}
        )
    }
}

