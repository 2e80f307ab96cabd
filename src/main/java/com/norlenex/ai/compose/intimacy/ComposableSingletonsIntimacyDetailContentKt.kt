/*
 * Holds composable lambdas as single shared instances: a help icon, a gift image and two previews
 * of IntimacyDetailContent built from the shared preview config and task config.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.HelpStd
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyTaskConfig
import com.norlenex.ai.resources.R

internal object ComposableSingletonsIntimacyDetailContentKt {
	/**
	 * Draws the help icon with no content description, sized by the sw_20dp dimension resource and
	 * tinted with the theme's onBlackMask colour.
	 */
	internal val helpIcon: @Composable () -> Unit = {
		Icon(
			IconPack.HelpStd,
			null,
			Modifier.size(dimensionResource(R.dimen.sw_20dp)),
			MaterialTheme.colorScheme.onBlackMask
		)
	}
	/**
	 * A null content description makes accessibility services treat the gift image as decorative.
	 */
	internal val giftImage: @Composable () -> Unit = {
		Image(painterResource(R.drawable.ic_color_gift), null)
	}
	/**
	 * Passes 350, false and 7 by position, three no-op callbacks, and an identity toI18n so text
	 * shows unchanged.
	 */
	internal val detailContentPreview: @Composable () -> Unit = {
		val config: IntimacyConfig = previewIntimacyConfig
		val taskConfig: IntimacyTaskConfig = previewTaskConfig
		IntimacyDetailContent(
			"",
			"",
			config,
			350,
			false,
			7,
			{},
			{},
			{},
			toI18n = { it },
			taskConfig = taskConfig
		)
	}
	/**
	 * Matches the preview above except that it passes true and 3 in place of false and 7.
	 */
	internal val detailContentAltPreview: @Composable () -> Unit = {
		val config: IntimacyConfig = previewIntimacyConfig
		val taskConfig: IntimacyTaskConfig = previewTaskConfig
		IntimacyDetailContent(
			"",
			"",
			config,
			350,
			true,
			3,
			{},
			{},
			{},
			toI18n = { it },
			taskConfig = taskConfig
		)
	}
}
