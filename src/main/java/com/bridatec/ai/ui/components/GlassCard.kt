/*
 * Renders a themed glass surface by turning its shape, colors, border width, elevation and glow
 * into one specularGlass modifier, then places the caller's content in a Box aligned top-start.
 * Defaults come from NotLiveTheme, so elevation is 0.dp in dark themes and 4.dp otherwise.
 */
package com.bridatec.ai.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.specularGlass

/**
 * Specular glassmorphism surface that becomes clickable when [onClick] is set.
 */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(20.dp),
    backgroundColor: Color = NotLiveTheme.colors.surfaceElevated,
    borderColor: Color = NotLiveTheme.colors.borderSubtle,
    borderWidth: Dp = 1.dp,
    elevation: Dp = if (NotLiveTheme.colors.isDark) 0.dp else 4.dp,
    glowColor: Color = NotLiveTheme.colors.specularGlow,
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // The glass styling is chained after the caller's modifier, so any modifiers the caller passes
    // come earlier in the chain than the glass effect.
    val glassModifier = modifier.specularGlass(
        shape = shape,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        specularColor = glowColor,
        borderWidth = borderWidth,
        elevation = elevation,
    )
    // When onClick is set, clickable is added after the glass modifier. A null onClick adds an
    // empty Modifier, so the card takes no clicks.
    Box(
        modifier = glassModifier.then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.TopStart,
        content = content,
    )
}
