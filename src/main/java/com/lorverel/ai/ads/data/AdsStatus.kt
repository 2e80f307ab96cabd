package com.lorverel.ai.ads.data

/**
 * Sealed, so an exhaustive when over AdsStatus must list every subtype here; adding one breaks
 * such whens.
 */
sealed class AdsStatus {
    data object Idle : AdsStatus() // Начальное состояние
    data object Loading : AdsStatus() // Идёт загрузка объявления
    data object Loaded : AdsStatus() // Загрузили объявление и готовы к показу
    data object Preloading: AdsStatus() // Предзагрузка - фоновая загрузка, потом показ
    data object Showing : AdsStatus() // Перешли в показ объявлений
    data object Impression: AdsStatus() // Засчитан показ объявления
    /**
     * Only the first four fields are required.
     */
    data class Paid(
        val valueMicros: Long,
        val currencyCode: String,
        val precision: String,
        val adNetwork: String,
        val adapter: String? = null,
        val sourceId: String? = null,
        val respondsId: String? = null
    ): AdsStatus() // Данные о доходе с показа
    data object RewardEarned : AdsStatus() // Пользователь получил награду
    /**
     * isShowError defaults to false, so an Error built without it reads as a load failure.
     */
    data class Error(val message: String, val code: Int, val appWentBackground: Boolean? = null, val isShowError: Boolean = false) : AdsStatus() // Ошибка загрузки или показа объявления
    data object Success: AdsStatus() // Объявление полностью отработало
}
