/*
 * Queries TelephonyManager for the modem count and SIM state. It returns them as booleans or as a
 * SimCardInfo snapshot and logs each result through AppLogger. Each public function looks up the
 * service itself, so the functions share no state and can be called in any order. When the service
 * is missing or a call throws, the result is false, or a SimCardInfo with zero slots and
 * SIM_STATE_UNKNOWN. Only simStateName tells these cases apart: UNKNOWN when there is no service,
 * ERROR on an exception.
 */
package com.lorverel.ai.common.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

import com.lorverel.ai.logger.AppLogger

object SimCardUtils {

    /**
     * Checks if the device has a SIM card slot available
     * @param context Application context
     * @return true if device has SIM slot, false otherwise
     */
    fun hasSimSlot(context: Context): Boolean {
        // The early return false inside the try leaves the function directly. The catch turns any
        // exception from the telephony calls into false.
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager == null) {
                AppLogger.w("SimCardUtils") { "TelephonyManager not available" }
                return false
            }

            // Check if the device has SIM capability
            val simSlotCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // API 30 and above read activeModemCount, and older releases use the deprecated
                // phoneCount. Either one counts modems, not inserted cards.
                telephonyManager.activeModemCount
            } else {
                @Suppress("DEPRECATION")
                telephonyManager.phoneCount
            }

            // A count of 0 gives false; 1 or 2 both give true.
            val hasSimSlot = simSlotCount > 0
            AppLogger.d("SimCardUtils") { "Device has SIM slot: $hasSimSlot (SDK: ${Build.VERSION.SDK_INT})" }

            hasSimSlot
        } catch (e: Exception) {
            AppLogger.e("SimCardUtils", e) { "Failed to check SIM slot availability" }
            false
        }
    }

    /**
     * Checks if a SIM card is currently inserted in the device
     * @param context Application context
     * @return true if SIM card is inserted, false otherwise
     */
    fun isSimCardInserted(context: Context): Boolean {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager == null) {
                AppLogger.w("SimCardUtils") { "TelephonyManager not available" }
                return false
            }

            // Check SIM state
            val simState = telephonyManager.simState
            // Only SIM_STATE_READY counts as inserted. A card that is present but in PIN_REQUIRED,
            // NETWORK_LOCKED or NOT_READY reports false.
            val isInserted = simState == TelephonyManager.SIM_STATE_READY

            // The logged name comes from a second simState read rather than the simState value
            // used above.
            AppLogger.d("SimCardUtils") {
                "SIM card inserted: $isInserted (state: ${getSimStateName(telephonyManager.simState)})"
            }

            isInserted
        } catch (e: Exception) {
            AppLogger.e("SimCardUtils", e) { "Failed to check SIM card insertion status" }
            false
        }
    }

    /**
     * Gets detailed SIM card information
     * @param context Application context
     * @return SimCardInfo object with detailed information
     */
    fun getSimCardInfo(context: Context): SimCardInfo {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager == null) {
                // With no service the state name is UNKNOWN, matching SIM_STATE_UNKNOWN, while the
                // catch below uses ERROR.
                return SimCardInfo(
                    hasSimSlot = false,
                    slotCount = 0,
                    simState = TelephonyManager.SIM_STATE_UNKNOWN,
                    simStateName = "UNKNOWN",
                    isSimReady = false
                )
            }

            // Uses the same version branch as hasSimSlot, so hasSimSlot in the result matches what
            // hasSimSlot() would return.
            val slotCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                telephonyManager.activeModemCount
            } else {
                @Suppress("DEPRECATION")
                telephonyManager.phoneCount
            }

            // simState is read once and reused for both simStateName and isSimReady, so those two
            // fields always agree.
            val simState = telephonyManager.simState
            val stateName = getSimStateName(simState)

            // Example: two modems in state READY give hasSimSlot true, slotCount 2, simStateName
            // READY and isSimReady true. With PIN_REQUIRED, isSimReady becomes false while
            // hasSimSlot stays true.
            val info = SimCardInfo(
                hasSimSlot = slotCount > 0,
                slotCount = slotCount,
                simState = simState,
                simStateName = stateName,
                isSimReady = simState == TelephonyManager.SIM_STATE_READY
            )

            AppLogger.d("SimCardUtils") { "SIM card info: $info" }
            info
        } catch (e: Exception) {
            AppLogger.e("SimCardUtils", e) { "Failed to get SIM card info" }
            // Matches the no-service result except that simStateName is ERROR.
            SimCardInfo(
                hasSimSlot = false,
                slotCount = 0,
                simState = TelephonyManager.SIM_STATE_UNKNOWN,
                simStateName = "ERROR",
                isSimReady = false
            )
        }
    }

    /**
     * Maps the TelephonyManager state constants to names for logging and for SimCardInfo. Any
     * other value n becomes "UNKNOWN(n)", so the raw code stays visible.
     */
    private fun getSimStateName(simState: Int): String {
        return when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> "ABSENT"
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "NETWORK_LOCKED"
            TelephonyManager.SIM_STATE_NOT_READY -> "NOT_READY"
            TelephonyManager.SIM_STATE_PERM_DISABLED -> "PERM_DISABLED"
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> "PIN_REQUIRED"
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> "PUK_REQUIRED"
            TelephonyManager.SIM_STATE_READY -> "READY"
            TelephonyManager.SIM_STATE_UNKNOWN -> "UNKNOWN"
            TelephonyManager.SIM_STATE_CARD_IO_ERROR -> "CARD_IO_ERROR"
            TelephonyManager.SIM_STATE_CARD_RESTRICTED -> "CARD_RESTRICTED"
            else -> "UNKNOWN($simState)"
        }
    }

    /**
     * Data class to hold SIM card information
     */
    data class SimCardInfo(
        val hasSimSlot: Boolean,
        val slotCount: Int,
        val simState: Int,
        val simStateName: String,
        val isSimReady: Boolean
    )
}
