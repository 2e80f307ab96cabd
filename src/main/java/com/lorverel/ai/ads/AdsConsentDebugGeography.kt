/*
 * Lists the debug consent geographies, each with a display label.
 */
package com.lorverel.ai.ads

enum class AdsConsentDebugGeography(val label: String) {
    Disabled("Disabled"),
    Eea("EEA"),
    RegulatedUsState("Regulated US State"),
    Other("Other"),
}
