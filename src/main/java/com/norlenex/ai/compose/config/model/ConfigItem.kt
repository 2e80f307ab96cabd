/*
 * Pairs a config type number with its payload string for kotlinx serialization.
 */
package com.norlenex.ai.compose.config.model

import kotlinx.serialization.Serializable

@Serializable
data class ConfigItem (
    val type:Int,
    val jsonString:String
)
