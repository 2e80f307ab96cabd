package com.norlenex.ai.compose.renewal

/**
 * 续订弹窗 PAG 动画资源地址。
 */
object RenewalPAGUrls {
    /** 会员顶部 PAG 动画。 */
    const val RENEWAL_PRO_TOP = "https://cdn.app-assets.example/pag/anim_renew_pro_top.pag"
}
