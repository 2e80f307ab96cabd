/*
 * Defers reading the held owner's ViewModelStore until the function is called.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider2(private val owner: ViewModelStoreOwner) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
