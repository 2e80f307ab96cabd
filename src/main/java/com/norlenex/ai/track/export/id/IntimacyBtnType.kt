/*
 * Maps each IntimacyBtnType constant to the fixed string held in its value field.
 */
package com.norlenex.ai.track.export.id

enum class IntimacyBtnType(val value: String) {
    Chat("chat_btn"),
    HeatUp("heat_up_btn"),
    MeltTheIce("melt_the_ice_btn"),
}
