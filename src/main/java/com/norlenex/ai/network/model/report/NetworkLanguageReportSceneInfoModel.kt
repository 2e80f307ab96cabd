/*
 * Holds one language report scene entry, decoded or encoded with kotlinx.serialization.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

@Serializable
data class NetworkLanguageReportSceneInfoModel(
    val id: String,
    val language: String,//语言
    val sort: Int,//序号
    val tag: String,//场景标签
)
