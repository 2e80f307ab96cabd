package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.toast.ToastHost

/**
 * Composable singletons for PAGPopupContent
 */
object ComposableSingletonsPAGPopupContentKt {
    
    /**
     * Lambda for PAGPopupContent component (pagPopupPreview)
     */
    internal val pagPopupPreview: @Composable () -> Unit = {
        // Create PAG composition spec
        val pagComposition = PAGCompositionSpec.Remote("https://cdn.app.example/pag/anim_intimacy_to_5_v3.pag")
        
        // No-op click handler
        val onClick = remember { {} }
        
        PAGPopupContent(
            spec = pagComposition,
            onDismiss = onClick
        )
    }
    
    /**
     * Lambda for ToastHost component (toastHostPreview)
     */
    internal val toastHostPreview: @Composable () -> Unit = {
        ToastHost(
            content = ComposableSingletonsPAGPopupContentKt.pagPopupPreview
        )
    }
}
