/*
 * Defers building Koin's default creation extras for the held owner until the function is called.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.viewmodel.defaultExtras

class DefaultExtrasProvider9(private val owner: ViewModelStoreOwner) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = defaultExtras(owner)
}
