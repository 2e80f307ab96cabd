package com.norlenex.ai.compose.chat

/** 亲密度 PAG 资源地址 */
object IntimacyPAGUrls {
    /** Lv.1 */
    const val INTIMACY_HOME_LV1 = "https://cdn.media-host.example/intimacy/anim_intimacy_main_1.pag"

    /** Lv.2 */
    const val INTIMACY_HOME_LV2 = "https://cdn.media-host.example/intimacy/anim_intimacy_main_2.pag"

    /** Lv.3 */
    const val INTIMACY_HOME_LV3 = "https://cdn.media-host.example/intimacy/anim_intimacy_main_3.pag"

    /** Lv.4 */
    const val INTIMACY_HOME_LV4 = "https://cdn.media-host.example/intimacy/anim_intimacy_main_4.pag"

    /** Lv.5 */
    const val INTIMACY_HOME_LV5 = "https://cdn.media-host.example/intimacy/anim_intimacy_main_5.pag"

    /** Onboarding 升级动画 */
    const val INTIMACY_UPGRADE_ONBOARDING_LV2 = "https://cdn.media-host.example/pag/anim_intimacy_onboarding_upgrade.pag"

    /** 升到 Lv.4 */
    const val INTIMACY_UPGRADE_LV4 = "https://cdn.media-host.example/pag/anim_intimacy_to_4_v3.pag"

    /** 升到 Lv.5 */
    const val INTIMACY_UPGRADE_LV5 = "https://cdn.media-host.example/pag/anim_intimacy_to_5_v3.pag"
}
