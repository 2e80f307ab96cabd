package com.lorverel.ai.common.utils

import android.content.Context

/**
 * Extension functions for VPN detection
 */

// Check if VPN is active on the device
fun Context.isVpnActive(): Boolean = VpnUtils.isVpnActive(this)
