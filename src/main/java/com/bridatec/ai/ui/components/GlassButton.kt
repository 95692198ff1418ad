/*
 * Draws a full-width rounded button whose fill, border and text colour come from the theme and
 * depend on the variant. One interaction source feeds both the click handler and a pressed flag.
 * That flag drives an animated scale, which is the only press feedback. Two separate when blocks
 * pick a modifier chain and a text colour, which are then applied to a single Box that shows
 * either a spinner or the label.
 */
package com.bridatec.ai.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.theme.NotLiveTheme

/**
 * Rounded full-width button that shrinks slightly while pressed.
 * Shows a loading spinner instead of the text while [isLoading] is set, and
 * comes in three visual variants:
 *   - GRADIENT_PRIMARY: gradient fill with a cyan glow shadow
 *   - OUTLINE_GLASS: frosted glass fill with a subtle border
 *   - DANGER: crimson-tinted fill and border
 */
@Composable
fun GlassButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: GlassButtonVariant = GlassButtonVariant.GRADIENT_PRIMARY,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    height: Dp = 52.dp
) {
    // remember keeps one source across recompositions, and it must be the same object passed to
    // clickable below, or isPressed would never become true.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // The target is 0.97 only while pressed and enabled, so a 52 dp button shrinks to about 50.4
    // dp tall on press and returns to full size on release.
    val scale by animateFloatAsState(
        targetValue = if (isPressed && enabled) 0.97f else 1.0f,
        label = "press_scale"
    )

    val colors = NotLiveTheme.colors
    val shape = RoundedCornerShape(16.dp)

    // Only GRADIENT_PRIMARY changes when disabled: its shadow drops to 0 dp and its brush becomes
    // a fixed two-colour gradient at 60% alpha chosen by isDark, while the other two variants look
    // the same either way.
    val backgroundModifier = when (variant) {
        GlassButtonVariant.GRADIENT_PRIMARY -> Modifier
            .shadow(
                elevation = if (enabled) 10.dp else 0.dp,
                shape = shape,
                spotColor = colors.cyanGlow.copy(alpha = if (colors.isDark) 0.40f else 0.25f)
            )
            .background(
                if (enabled) colors.primaryGradient else (if (colors.isDark)
                    Brush.linearGradient(listOf(Color(0xFFF0F4FF).copy(alpha = 0.6f), Color(0xFFE2E8F0).copy(alpha = 0.6f)))
                else
                    Brush.linearGradient(listOf(Color(0xFF0F172A).copy(alpha = 0.60f), Color(0xFF1E293B).copy(alpha = 0.60f))))
            )
        GlassButtonVariant.OUTLINE_GLASS -> Modifier
            .background(colors.glassFillMedium)
            .border(1.dp, colors.glassBorderSubtle, shape)
        GlassButtonVariant.DANGER -> Modifier
            .background(colors.crimsonDanger.copy(alpha = 0.12f))
            .border(1.dp, colors.crimsonDanger.copy(alpha = 0.35f), shape)
    }

    // This colour also tints the loading spinner, so the loading state keeps the variant's look.
    val textColor = when (variant) {
        GlassButtonVariant.GRADIENT_PRIMARY -> colors.primaryButtonText
        GlassButtonVariant.OUTLINE_GLASS -> colors.textPrimary
        GlassButtonVariant.DANGER -> colors.crimsonDanger
    }

    // The caller's modifier comes first, then scale, clip and the variant background, so the fill
    // and border follow the rounded shape; clicks are off while loading or disabled, and
    // indication is null, so no ripple is drawn.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .scale(scale)
            .clip(shape)
            .then(backgroundModifier)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled && !isLoading,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // While loading, the label is hidden and the spinner height stays at 22 dp whatever the
        // button height is.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.height(22.dp),
                color = textColor,
                strokeWidth = 2.5.dp
            )
        } else {
            Text(
                text = text,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp
            )
        }
    }
}
