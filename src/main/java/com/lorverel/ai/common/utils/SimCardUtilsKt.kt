package com.lorverel.ai.common.utils

import android.content.Context

/**
 * Context extension functions for easier SIM card access
 */

// Check if device has SIM card slot
fun Context.hasSimSlot(): Boolean = SimCardUtils.hasSimSlot(this)

// Check if SIM card is inserted
fun Context.isSimCardInserted(): Boolean = SimCardUtils.isSimCardInserted(this)

// Get SIM card information
fun Context.getSimCardInfo(): SimCardUtils.SimCardInfo = SimCardUtils.getSimCardInfo(this)
