package com.norlenex.ai.compose.bot.step

import androidx.compose.runtime.Composable

/**
 * A single shared lambda instance, reused by every caller rather than rebuilt.
 */
internal object ComposableSingletons {
  // Shows the generating screen with an empty text and the default first argument.
  internal val generatingScreenPreview: @Composable () -> Unit = {
      GeneratingScreen(text = "")
  }
}
