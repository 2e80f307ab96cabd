/*
 * Callback forwarding each BotGender argument to the given view model's toggleGender.
 */
package com.norlenex.ai.compose.discover

import com.norlenex.ai.compose.discover.data.DiscoverViewModel
import com.norlenex.ai.network.model.bot.BotGender

internal fun toggleGenderReference(viewModel: DiscoverViewModel): (BotGender) -> Unit = viewModel::toggleGender
