/*
 * Draws an animated logo badge: a rounded casing with a shadow, border and icon sits over a
 * circular radial glow that grows and shrinks without end, with an optional two-line wordmark
 * below. Every colour, the elevation and the icon drawable switch on the theme's dark flag. All
 * sizes derive from the single size parameter, so the whole badge scales together. The animation
 * runs by itself and needs no state from the caller.
 */
package com.bridatec.ai.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.R
import com.bridatec.ai.ui.theme.GlassDarkBorderBright
import com.bridatec.ai.ui.theme.GlassLightBorderSubtle
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

/**
 * App logo with a pulsing glow halo and an optional wordmark below it.
 */
@Composable
fun NotLiveAppLogo(
    modifier: Modifier = Modifier,
    size: Dp = 80.dp,
    showWordmark: Boolean = true
) {
    // Read from the surrounding theme, so this must be composed inside it; its isDark flag drives
    // every light or dark branch below.
    val colors = NotLiveTheme.colors
    
    // Infinite breathing pulse for the glow halo
    val infiniteTransition = rememberInfiniteTransition(label = "halo_glow")
    // Runs from 0.96 to 1.05 over 2400 ms, then reverses, so one full grow-and-shrink cycle takes
    // 4800 ms. Only the glow layer uses it, and scale() changes drawing but not layout, so the
    // pulse never moves the casing or the text. For size 80dp the glow is 92dp and peaks at about
    // 96.6dp, which still fits inside the 104dp outer box. In that case the casing is 80dp with
    // 22.4dp corners and the icon is 68dp.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 0.96f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(2400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // Applies the caller's modifier and centres each child horizontally. The outer box is 1.30
    // times size so the glow has room around the casing, which makes the column at least that
    // wide.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // --- Logo Container with Glowing Halo ---
        Box(
            modifier = Modifier.size(size * 1.30f),
            contentAlignment = Alignment.Center
        ) {
            // Radial glow layer behind the logo
            Box(
                modifier = Modifier
                    .size(size * 1.15f)
                    .scale(pulseScale)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                colors.cyanGlow.copy(alpha = if (colors.isDark) 0.25f else 0.12f),
                                Color.Transparent
                            )
                        ),
                        shape = CircleShape
                    )
            )

            // Rounded casing with shadow, background and border tailored to the current theme
            Box(
                modifier = Modifier
                    .size(size)
                    .shadow(
                        elevation = if (colors.isDark) 16.dp else 8.dp,
                        shape = RoundedCornerShape(size * 0.28f),
                        spotColor = if (colors.isDark) Color(0x33A5B4FC) else Color(0x140F172A)
                    )
                    .clip(RoundedCornerShape(size * 0.28f))
                    .background(
                        if (colors.isDark) Color(0xFF11162B) else Color.White
                    )
                    .border(
                        width = 1.dp,
                        color = if (colors.isDark) GlassDarkBorderBright else GlassLightBorderSubtle,
                        shape = RoundedCornerShape(size * 0.28f)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Transparent icon matching the current theme
                Image(
                    painter = painterResource(
                        id = if (colors.isDark) R.drawable.app_logo_transparent_dark else R.drawable.app_logo_transparent_light
                    ),
                    contentDescription = "Not-Live AI Logo",
                    modifier = Modifier.size(size * 0.85f)
                )
            }
        }

        // When false, only the badge is drawn and the column is just the outer box's height.
        if (showWordmark) {
            // Separates the badge from the title text.
            Spacer(modifier = Modifier.height(10.dp))
            
            // --- Wordmark ---
            Text(
                text = "NOT-LIVE AI",
                color = colors.textPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = segoeUiFontFamily,
                letterSpacing = 3.sp
            )
            
            // Keeps the tagline close under the title so the two lines read as one block.
            Spacer(modifier = Modifier.height(2.dp))
            
            // Uses the same cyanGlow colour as the halo. It sets no fontFamily, so unlike the
            // title it uses the default font.
            Text(
                text = "TRUTHFUL INTELLIGENCE",
                color = colors.cyanGlow,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp
            )
        }
    }
}
