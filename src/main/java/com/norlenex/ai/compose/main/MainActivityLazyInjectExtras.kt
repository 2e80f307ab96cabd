/*
 * Supplies Koin's defaultExtras for the held ViewModelStoreOwner as a lazily called function.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.viewmodel.defaultExtras

/**
 * 提供 ViewModel 默认创建扩展信息
 */
internal class MainActivityLazyInjectExtras(
    private val owner: ViewModelStoreOwner
) : () -> CreationExtras {
    /**
     * Builds the extras anew on every call.
     */
    override fun invoke(): CreationExtras = defaultExtras(owner)
}
