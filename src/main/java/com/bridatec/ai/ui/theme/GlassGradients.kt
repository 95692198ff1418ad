/*
 * Names gradient brushes drawn from the palette NotLiveTheme supplies; each getter is @Composable,
 * so it can be read only inside composition.
 */
package com.bridatec.ai.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

object GlassGradients {
    val primaryCyanViolet: Brush
        @Composable
        get() = NotLiveTheme.colors.primaryGradient

    /**
     * The only brush assembled here: violetCore to fuchsiaAccent, running corner to corner by
     * default.
     */
    val neonPurpleFuchsia: Brush
        @Composable
        get() = Brush.linearGradient(
            listOf(NotLiveTheme.colors.violetCore, NotLiveTheme.colors.fuchsiaAccent)
        )

    val userMessageBubble: Brush
        @Composable
        get() = NotLiveTheme.colors.userBubble

    val backgroundMesh: Brush
        @Composable
        get() = NotLiveTheme.colors.backgroundMesh
}
