/*
 * Holds four composable lambdas that each draw ChatBottomBar with fixed sample data, and exposes
 * each one through a getter whose name carries the same numeric key given to
 * composableLambdaInstance. Each lambda first asks the composer whether it may skip. If it runs,
 * it builds its sample messages, abilities or input text, caches its callbacks in the composer's
 * slot table so recompositions reuse the same instances, and then calls ChatBottomBar. The first
 * lambda also emits a Box layout node by hand and places the bar inside it. The two long-message
 * lambdas differ only in some GeneratedMessageModel arguments.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.input.TextFieldValue
import com.norlenex.ai.comp.theme.ColorKt
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.mobile.logger.AppLogger
import dev.chrisbanes.haze.rememberHazeState

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsChatBottomBarKt {
    /**
     * Draws the bar over the theme's black mask colour and passes four BotChatAbility values:
     * Photo, RolePlay(10), DressUp(true) and an ASMR entry. It gives no message list, and its
     * other nullable arguments are null.
     */
    private var abilitiesBarPreview: Function2<Composer, Int, Unit> =
        composableLambdaInstance(366182124, false) { composer: Composer, changed: Int ->
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val modifier = Modifier.background(
                    ColorKt.getBlackMask(MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`), composer, 0)
                )
                // Box layout node on the black mask background that hosts the bar
                val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                // The composite key hash identifies this position in the composition. It is
                // written to the node through init below, so it is applied only when the node is
                // first created.
                val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materializedModifier = composer.materializeModifier(modifier)
                val constructor = ComposeUiNode.Constructor
                // A layout node can only be emitted through an Applier, and invalidApplier stops
                // composition if there is none.
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                }
                // startReusableNode opens the group for this node and must be paired with endNode
                // after the child content.
                composer.startReusableNode()
                // On the first pass inserting is true, so a new node is built from the
                // constructor; on later passes useNode takes the node already in the slot table.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val updater = Updater<ComposeUiNode>(composer)
                // Updater.set applies a value when the node is new or the value has changed, so an
                // unchanged measure policy, locals or modifier costs nothing on recomposition.
                updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                updater.init(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                // reconcile runs the deactivated-node assertion on every pass, unlike init, which
                // runs once.
                updater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                updater.set(materializedModifier, ComposeUiNode.SetModifier)
                // ChatBottomBar is called after the node is opened and before endNode, so the bar
                // becomes this Box's child rather than a sibling.
                ChatBottomBar(null, rememberHazeState(false, composer, 0, 1), false, null,
                    listOf(
                        BotChatAbility.Photo, BotChatAbility.RolePlay(10), BotChatAbility.DressUp(
                            true
                        ), BotChatAbility.ASMR("https://www.google.com")
                    ),
                    null,
                    false, false, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, composer, 0, 0, 0, 2097133
                )
                // Closes the node opened by startReusableNode; without it the group structure of
                // the composition would not balance.
                composer.endNode()
            } else {
                // Skipping still has to move the composer past this group so that the slot table
                // stays aligned with what was drawn before.
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>
    /**
     * Passes two GeneratedMessageModel values that have no text, each built with true, false and
     * 11. The two boolean arguments before the list are true and true, and the flag and action
     * callbacks do nothing.
     */
    private var emptySuggestionsBarPreview: Function2<Composer, Int, Unit> =
        composableLambdaInstance(301582498, false) { composer: Composer, changed: Int ->
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val hazeState = rememberHazeState(false, composer, 0, 1)
                val user: GeneratedMessageModel = GeneratedMessageModel(null, null, true, false, 11, null)
                val ai: GeneratedMessageModel = GeneratedMessageModel(null, null, true, false, 11, null)
                // rememberedValue returns Composer.Empty only on the first composition. That is
                // when the no-op lambda is created and stored, and later recompositions read the
                // same instance back, so ChatBottomBar sees a stable callback.
                var onFlagChanged: Any? = composer.rememberedValue()
                if (onFlagChanged == Composer.Empty) {
                    onFlagChanged = { _: Boolean -> }
                    composer.updateRememberedValue(onFlagChanged)
                }
                var onAction: Any? = composer.rememberedValue()
                if (onAction == Composer.Empty) {
                    onAction = { }
                    composer.updateRememberedValue(onAction)
                }
                // The cached callbacks are held as Any? and cast back to their function types
                // here. The cast only holds because each slot was filled with a lambda of that
                // exact shape.
                ChatBottomBar(null, hazeState, false, null, null, null, true, true,
                    listOf(
                        user, ai
                    ),
                    onFlagChanged as (Boolean) -> Unit,
                    onAction as () -> Unit,
                    null, null, null, null, null, null, null,
                    null, null, null,
                    composer, 819462144, 6, 0, 2095165
                )
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>
    /**
     * Pairs a short user message, "Hello, how are you?  " repeated twice (21 characters times 2
     * gives 42), with a very long reply. This tests how the bar lays out long content.
     */
    private var longMessagesBarPreview: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1371205321, false) { composer: Composer, changed: Int ->
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val hazeState = rememberHazeState(false, composer, 0, 1)
                val user: GeneratedMessageModel = GeneratedMessageModel(
                    null, "Hello, how are you?  ".repeat(2), false, false, 13, null
                )
                val ai: GeneratedMessageModel = GeneratedMessageModel(
                    null,
                    "I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!",
                    false,
                    false,
                    13,
                    null
                )
                val messages = listOf(user, ai)
                // Prefills the input with a 20-character phrase repeated 10 times, giving 200
                // characters of text.
                val value = TextFieldValue("Hello, how are you? ".repeat(10))
                var onFlagChanged: Any? = composer.rememberedValue()
                if (onFlagChanged == Composer.Empty) {
                    onFlagChanged = { _: Boolean -> }
                    composer.updateRememberedValue(onFlagChanged)
                }
                var onAction: Any? = composer.rememberedValue()
                if (onAction == Composer.Empty) {
                    onAction = { }
                    composer.updateRememberedValue(onAction)
                }
                // The change callback only logs and never feeds the new value back. The field
                // therefore keeps showing the 200-character sample whatever is typed.
                var onValueChange: Any? = composer.rememberedValue()
                if (onValueChange == Composer.Empty) {
                    onValueChange = { text: TextFieldValue ->
                        AppLogger.d("ChatBottomBar") { "Input text changed: $text" }
                    }
                    composer.updateRememberedValue(onValueChange)
                }
                // Each send callback only writes a debug log line with the text and the boolean
                // flag, so sending has no effect beyond the log.
                var onSendMessage: Any? = composer.rememberedValue()
                if (onSendMessage == Composer.Empty) {
                    onSendMessage = { text: String, isGenerated: Boolean ->
                        AppLogger.d("ChatBottomBar") { "Send message: $text, isGenerated: $isGenerated" }
                    }
                    composer.updateRememberedValue(onSendMessage)
                }
                var onSendCurrentInput: Any? = composer.rememberedValue()
                if (onSendCurrentInput == Composer.Empty) {
                    onSendCurrentInput = { isGenerated: Boolean ->
                        AppLogger.d("ChatBottomBar") { "Send current input: isGenerated: $isGenerated" }
                    }
                    composer.updateRememberedValue(onSendCurrentInput)
                }
                // These are positional arguments that follow ChatBottomBar's parameter order.
                // Moving a callback changes which parameter receives it, and the casts would still
                // compile whenever the function types match.
                ChatBottomBar(null, hazeState, false, null, null, null, false, true,
                    messages,
                    onFlagChanged as (Boolean) -> Unit,
                    onAction as () -> Unit,
                    value,
                    onValueChange as (TextFieldValue) -> Unit,
                    null,
                    onSendMessage as (String, Boolean) -> Unit,
                    onSendCurrentInput as (Boolean) -> Unit,
                    null, null, null, null, null,
                    composer, 817889280, 221574, 0, 2039933
                )
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>
    /**
     * Same as the previous lambda except that both messages are built with true instead of false
     * as the third argument and 9 instead of 13 as the fifth.
     */
    private var longMessagesAltBarPreview: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1328748410, false) { composer: Composer, changed: Int ->
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val hazeState = rememberHazeState(false, composer, 0, 1)
                // The user text is the same 42-character repeated greeting as in the previous
                // lambda.
                val user: GeneratedMessageModel = GeneratedMessageModel(
                    null, "Hello, how are you?  ".repeat(2), true, false, 9, null
                )
                val ai: GeneratedMessageModel = GeneratedMessageModel(
                    null,
                    "I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!I am fine, thank you!",
                    true,
                    false,
                    9,
                    null
                )
                val messages = listOf(user, ai)
                val value = TextFieldValue("Hello, how are you? ".repeat(10))
                var onFlagChanged: Any? = composer.rememberedValue()
                if (onFlagChanged == Composer.Empty) {
                    onFlagChanged = { _: Boolean -> }
                    composer.updateRememberedValue(onFlagChanged)
                }
                var onAction: Any? = composer.rememberedValue()
                if (onAction == Composer.Empty) {
                    onAction = { }
                    composer.updateRememberedValue(onAction)
                }
                var onValueChange: Any? = composer.rememberedValue()
                if (onValueChange == Composer.Empty) {
                    onValueChange = { text: TextFieldValue ->
                        AppLogger.d("ChatBottomBar") { "Input text changed: $text" }
                    }
                    composer.updateRememberedValue(onValueChange)
                }
                var onSendMessage: Any? = composer.rememberedValue()
                if (onSendMessage == Composer.Empty) {
                    onSendMessage = { text: String, isGenerated: Boolean ->
                        AppLogger.d("ChatBottomBar") { "Send message: $text, isGenerated: $isGenerated" }
                    }
                    composer.updateRememberedValue(onSendMessage)
                }
                // The same log-only callbacks are cached in this lambda's own slots, separately
                // from the previous lambda's.
                var onSendCurrentInput: Any? = composer.rememberedValue()
                if (onSendCurrentInput == Composer.Empty) {
                    onSendCurrentInput = { isGenerated: Boolean ->
                        AppLogger.d("ChatBottomBar") { "Send current input: isGenerated: $isGenerated" }
                    }
                    composer.updateRememberedValue(onSendCurrentInput)
                }
                ChatBottomBar(null, hazeState, false, null, null, null, false, true,
                    messages,
                    onFlagChanged as (Boolean) -> Unit,
                    onAction as () -> Unit,
                    value,
                    onValueChange as (TextFieldValue) -> Unit,
                    null,
                    onSendMessage as (String, Boolean) -> Unit,
                    onSendCurrentInput as (Boolean) -> Unit,
                    null, null, null, null, null,
                    composer, 817889280, 221574, 0, 2039933
                )
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * These getters give read access to the private lambda fields. The digits in each getter's
     * name match the key passed to composableLambdaInstance for the field it returns, with an
     * underscore standing where that key has a minus sign.
     */
    fun `getLambda$_1371205321$feature_compose_playStoreRelease`(): Function2<Composer, Int, Unit> = longMessagesBarPreview

    fun `getLambda$1328748410$feature_compose_playStoreRelease`(): Function2<Composer, Int, Unit> = longMessagesAltBarPreview

    fun `getLambda$301582498$feature_compose_playStoreRelease`(): Function2<Composer, Int, Unit> = emptySuggestionsBarPreview

    fun `getLambda$366182124$feature_compose_playStoreRelease`(): Function2<Composer, Int, Unit> = abilitiesBarPreview
}
