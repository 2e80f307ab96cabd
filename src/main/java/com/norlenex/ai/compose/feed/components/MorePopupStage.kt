/*
 * Three private stages, usable only within this file.
 */
package com.norlenex.ai.compose.feed.components

private enum class MorePopupStage { MENU, OPTIONS, SUBMITTING }
