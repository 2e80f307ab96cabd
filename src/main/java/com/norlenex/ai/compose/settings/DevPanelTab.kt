/*
 * Lists two tabs, each carrying the label text shown for it.
 */
package com.norlenex.ai.compose.settings

private enum class DevPanelTab(val label: String) {
    General("General"),
    Function("Function")
}
