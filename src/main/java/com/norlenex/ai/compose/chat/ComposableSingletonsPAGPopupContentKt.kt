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
     * Lambda for PAGPopupContent component (lambda$-376740468)
     */
    internal val `lambda$-376740468`: @Composable () -> Unit = {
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
     * Lambda for ToastHost component (lambda$1482893901)
     */
    internal val `lambda$1482893901`: @Composable () -> Unit = {
        ToastHost(
            content = ComposableSingletonsPAGPopupContentKt.`lambda$-376740468`
        )
    }
}
