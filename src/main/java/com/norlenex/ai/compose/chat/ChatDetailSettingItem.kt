/*
 * Models the rows of a settings sheet as a parcelable sealed type with two kinds: a switch that
 * carries its checked state, and a clickable button. Label, icon, description and callbacks are
 * lambdas or objects that parcelization skips, so the base class supplies empty defaults and each
 * subclass overrides them through its constructor.
 */
package com.norlenex.ai.compose.chat

import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.norlenex.ai.comp.component.icons.IconCombineModel
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class ChatDetailSettingItem : Parcelable {
	@IgnoredOnParcel
	open val text: @Composable () -> String = { "" }
	@IgnoredOnParcel
	open val icon: IconCombineModel? = null
	@IgnoredOnParcel
	open val desc: @Composable () -> String? = { null }
	@IgnoredOnParcel
	open val doNotResponseWhenGenerating: () -> Boolean = { false }

	// Only `checked` is written to the parcel; callbacks and texts fall back to their defaults when restored.
	@Parcelize
	data class Toggle(
		val checked: Boolean,
		@IgnoredOnParcel
		override val text: @Composable () -> String = { "" },
		@IgnoredOnParcel
		override val icon: IconCombineModel? = null,
		@IgnoredOnParcel
		override val desc: @Composable () -> String? = { null },
		@IgnoredOnParcel
		override val doNotResponseWhenGenerating: () -> Boolean = { false },
		@IgnoredOnParcel
		val onCheckedChange: (Boolean) -> Unit = {},
	) : ChatDetailSettingItem()

	/**
	 * Every constructor value is skipped on parcel, so a restored Button has empty text, no icon
	 * and a no-op onClick.
	 */
	@Parcelize
	data class Button(
		@IgnoredOnParcel
		override val text: @Composable () -> String = { "" },
		@IgnoredOnParcel
		override val icon: IconCombineModel? = null,
		@IgnoredOnParcel
		override val desc: @Composable () -> String? = { null },
		@IgnoredOnParcel
		override val doNotResponseWhenGenerating: () -> Boolean = { false },
		@IgnoredOnParcel
		val onClick: () -> Unit = {},
	) : ChatDetailSettingItem()
}
