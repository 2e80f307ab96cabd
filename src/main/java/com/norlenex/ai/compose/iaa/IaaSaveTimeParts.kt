/*
 * Holds whole hours and leftover minutes; when built by iaaSaveTimeParts, minutes stay within
 * 0–59.
 */
package com.norlenex.ai.compose.iaa

data class IaaSaveTimeParts(val hours: Int, val minutes: Int)
