/*
 * Decides whether the app draws dark or light, then wraps content in a Material theme and the
 * app's own color set for that choice. isAppInDarkTheme reads the stored mode from ThemeManager
 * and, for SYSTEM, uses the device's night setting. NotLiveAITheme uses that result by default to
 * pick both palettes. It also sets the status and navigation bar icon appearance to match.
 */
package com.bridatec.ai.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme = darkColorScheme(
    primary = CyanGlow,
    onPrimary = VoidBlack,
    secondary = VioletCore,
    onSecondary = TextPrimary,
    tertiary = FuchsiaAccent,
    background = VoidBlack,
    onBackground = TextPrimary,
    surface = SurfaceDark,
    onSurface = TextPrimary,
    error = CrimsonDanger
)

private val LightColorScheme = lightColorScheme(
    primary = LightCyan,
    onPrimary = LightSurface,
    secondary = LightViolet,
    onSecondary = LightSurface,
    tertiary = FuchsiaAccent,
    background = LightCanvas,
    onBackground = LightTextPrimary,
    surface = LightSurface,
    onSurface = LightTextPrimary,
    error = CrimsonDanger
)

/**
 * Collecting themeMode as state makes callers recompose whenever ThemeManager changes the mode.
 * Under SYSTEM, the answer follows isSystemInDarkTheme, which tracks configuration changes, so
 * ThemeManager.isDarkTheme is never consulted here.
 */
@Composable
fun isAppInDarkTheme(): Boolean {
    val themeMode by ThemeManager.themeMode.collectAsState()
    val isSystemInDarkTheme = isSystemInDarkTheme()
    return when (themeMode) {
        AppThemeMode.SYSTEM -> isSystemInDarkTheme
        AppThemeMode.DARK -> true
        AppThemeMode.LIGHT -> false
    }
}

/**
 * The default argument is evaluated inside composition, so callers that pass nothing follow the
 * user's stored mode. Passing a value forces dark or light regardless of that mode.
 */
@Composable
fun NotLiveAITheme(
    isDarkTheme: Boolean = isAppInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = if (isDarkTheme) DarkColorScheme else LightColorScheme

    val notLiveColors = if (isDarkTheme) darkNotLiveColors() else lightNotLiveColors()

    val view = LocalView.current
    // This skips the window work in edit mode, since the cast below assumes the view's context is
    // an Activity.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar icons are reapplied
        // whenever isDarkTheme changes.
        SideEffect {
            val window = (view.context as Activity).window
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            // Update status bar and navigation bar icon appearance based on theme
            insetsController.isAppearanceLightStatusBars = !isDarkTheme
            insetsController.isAppearanceLightNavigationBars = !isDarkTheme
        }
    }

    // The custom colors are provided around MaterialTheme, so content can read both
    // LocalNotLiveColors and MaterialTheme.colorScheme.
    CompositionLocalProvider(
        LocalNotLiveColors provides notLiveColors
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography,
            content = content
        )
    }
}
