package com.norlenex.ai.compose.splash

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

import com.norlenex.ai.comp.theme.AppTheme

/**
 * lambda1821429061 is read only when this runs, so declaring it later in the file still gives an
 * initialized value.
 */
@Stable
val lambda753153487: @Composable () -> Unit = {
    AppTheme(content = lambda1821429061)
}

@Stable
val lambda1821429061: @Composable () -> Unit = {
    SplashScreen(modifier = Modifier.fillMaxSize())
}
