package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A null user maps to a null interval rather than being filtered out.
 */
private fun Flow<UserModel?>.vipIntervalFlow(): Flow<IntervalType?> = map { it?.vipInterval }
