/*
 * Tells whether a task's conditionType passes MissionConditionType.isIaaAd.
 */
@file:JvmName("MissionTaskKt")

package com.norlenex.ai.compose.coin.model

fun MissionTask.isIaaAdTask(): Boolean = MissionConditionType.isIaaAd(conditionType)
