package com.norlenex.ai.compose.splash

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

import com.norlenex.ai.comp.theme.AppTheme

/**
 * splashScreenContent is read only when this runs, so declaring it later in the file still gives an
 * initialized value.
 */
@Stable
val themedSplashScreen: @Composable () -> Unit = {
    AppTheme(content = splashScreenContent)
}

@Stable
val splashScreenContent: @Composable () -> Unit = {
    SplashScreen(modifier = Modifier.fillMaxSize())
}
