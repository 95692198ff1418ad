/*
 * Paints a full-screen animated backdrop: a Box fills itself with a solid theme color, and a
 * Canvas on top redraws every frame from three values of one infinite transition. Each frame draws
 * three drifting radial-gradient orbs, then 26 star points built once and kept, then a radial
 * vignette, so each later layer paints over the earlier ones. The theme's dark flag chooses both
 * the palette and every alpha level.
 */
package com.bridatec.ai.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.bridatec.ai.ui.theme.GlassDarkBg
import com.bridatec.ai.ui.theme.GlassLightBg
import com.bridatec.ai.ui.theme.NotLiveTheme

import java.util.Random

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * 🌌 Floating Aurora & Stars Background
 *
 * Full-screen background with animated luminous orbs, a breathing pulse,
 * a floating starfield and a soft vignette.
 */
@Composable
fun AnimatedAuthBackground(
    modifier: Modifier = Modifier
) {
    // Every color and alpha below branches on isDark, so a theme change recomposes with the other
    // palette.
    val colors = NotLiveTheme.colors
    val isDark = colors.isDark

    // 🌩️ Continuous cycle states (0f..TWO_PI)
    val infiniteTransition = rememberInfiniteTransition(label = "AuroraAndStars")
    
    // One full turn every 8.5 s; since sin and cos agree at 0 and 2π, the orbs driven by this
    // angle show no jump when it restarts.
    val timeCycle1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f * PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(8500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "timeCycle1"
    )
    
    // An 11.5 s period, unlike timeCycle1's 8.5 s, so the two only line up again after 195.5 s and
    // the combined motion rarely looks repeated.
    val timeCycle2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f * PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(11500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "timeCycle2"
    )
    
    // Reverse mode swings 0.88 → 1.15 → 0.88, a full breath every 6.4 s.
    val breathingScale by infiniteTransition.animateFloat(
        initialValue = 0.88f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(3200, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "breathingScale"
    )

    // 🌠 26 stable starfield points (fixed seed)
    val particles = remember {
        // The fixed seed gives the same layout each time this enters composition, and remember
        // keeps the list across recompositions so stars don't reshuffle.
        val list = mutableListOf<StarParticle>()
        val random = Random(20261118L)
        repeat(26) {
            list.add(
                StarParticle(
                    xRatio = random.nextFloat(),
                    yRatio = random.nextFloat(),
                    radiusPx = 2.0f + random.nextFloat() * 4.5f, // 2 to 6.5px
                    baseAlpha = 0.35f + random.nextFloat() * 0.65f, // 0.35 to 1.0
                    phase = 6.283f * random.nextFloat(),
                    speed = 0.25f + random.nextFloat() * 0.55f // Different floating velocity
                )
            )
        }
        list
    }

    // Each color has a deeper dark-theme shade and a paler light-theme shade.
    val twilightIndigo = if (isDark) Color(0xFF6366F1) else Color(0xFF818CF8)
    val midnightDusk = if (isDark) Color(0xFF312E81) else Color(0xFFC7D2FE)
    val duskHorizonRose = if (isDark) Color(0xFFF472B6) else Color(0xFFFBCFE8)

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(if (isDark) GlassDarkBg else GlassLightBg),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {
            // All positions and radii are fractions of the Canvas size, so the layout scales with
            // the screen.
            val width = size.width
            val height = size.height

            // 1) Draw animated aurora orbs
            
            // Core Highlights (Top)
            val centerX1 = width * 0.5f + (sin(timeCycle1) * (width * 0.15f))
            // The centre traces an ellipse around (0.5w, 0.18h); with width 1000 the radius
            // breathes between 396 and 517.5 px.
            val centerY1 = height * 0.18f + (cos(timeCycle1) * (height * 0.06f))
            val radius1 = width * 0.45f * breathingScale
            // Gradient radius equals circle radius, so the transparent stop lands exactly on the
            // edge and no hard rim shows.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        twilightIndigo.copy(alpha = if (isDark) 0.22f else 0.12f),
                        midnightDusk.copy(alpha = if (isDark) 0.12f else 0.05f),
                        Color.Transparent
                    ),
                    center = Offset(centerX1, centerY1),
                    radius = radius1
                ),
                radius = radius1,
                center = Offset(centerX1, centerY1)
            )
            
            // Mid Border Sweep
            val centerX2 = width * 0.28f + (cos(timeCycle2) * (width * 0.12f))
            // Swapping sin and cos relative to the first orb starts this one a quarter-turn apart
            // on its own ellipse.
            val centerY2 = height * 0.52f + (sin(timeCycle2) * (height * 0.08f))
            // Since 0.88 + 1.15 = 2.03, this factor runs 1.15 → 0.88 while breathingScale runs
            // 0.88 → 1.15, so this orb shrinks as the other two grow.
            val radius2 = width * 0.5f * (2.03f - breathingScale)
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        midnightDusk.copy(alpha = if (isDark) 0.25f else 0.1f),
                        twilightIndigo.copy(alpha = if (isDark) 0.1f else 0.04f),
                        Color.Transparent
                    ),
                    center = Offset(centerX2, centerY2),
                    radius = radius2
                ),
                radius = radius2,
                center = Offset(centerX2, centerY2)
            )

            // Bottom Glow
            val centerX3 = width * 0.75f + (sin(timeCycle2 * 0.8f) * (width * 0.1f))
            // Mixing both cycles at 0.8 of their rate means x and y no longer share one period, so
            // the path is not a plain ellipse.
            val centerY3 = height * 0.82f + (cos(timeCycle1 * 0.8f) * (height * 0.06f))
            val radius3 = width * 0.4f * breathingScale
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        duskHorizonRose.copy(alpha = if (isDark) 0.14f else 0.08f),
                        Color.Transparent
                    ),
                    center = Offset(centerX3, centerY3),
                    radius = radius3
                ),
                radius = radius3,
                center = Offset(centerX3, centerY3)
            )

            // 2) Draw floating star particles
            particles.forEach { particle ->
                // Upward floating progress, wrapped into 0..1
                val progressY = (particle.yRatio - (timeCycle1 / (2f * PI.toFloat())) * particle.speed) % 1.0f
                // Adding 1 before the second % maps −0.15 to 0.85, wrapping a star that drifted
                // past the top back to the bottom.
                val actualProgressY = (progressY + 1.0f) % 1.0f
                
                val drawY = actualProgressY * height
                
                // Sinusoidal lateral floating wobble
                val wobbleX = sin(timeCycle2 + particle.phase) * 0.025f
                // The wobble is ±2.5% of width, about ±25 px on a 1000 px canvas, so edge stars
                // may poke slightly off-screen.
                val drawX = (particle.xRatio + wobbleX) * width
                
                // Pulsing alpha twinkles of stars
                val twinkleAlpha = (0.55f + 0.45f * sin(timeCycle1 * 2.5f + particle.phase)).coerceIn(0f, 1f)
                // Example: baseAlpha 1.0 at peak twinkle gives 0.85 in dark theme and 0.55 in
                // light.
                val finalAlpha = (particle.baseAlpha * twinkleAlpha * (if (isDark) 0.85f else 0.55f)).coerceIn(0f, 1f)
                
                // Draw particle
                val particleColor = if (isDark) Color.White.copy(alpha = finalAlpha) else twilightIndigo.copy(alpha = finalAlpha * 0.5f)
                // Stars are drawn after the orbs so they sit above the glow, and the vignette
                // drawn next darkens the edges over both.
                drawCircle(
                    color = particleColor,
                    radius = particle.radiusPx,
                    center = Offset(drawX, drawY)
                )
            }

            // 3) Soft central vignette
            drawRect(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color.Transparent,
                        Color.Transparent,
                        if (isDark) Color(0x66000000) else Color(0x1F0F172A) // Soft deepening shadow overlay
                    ),
                    center = Offset(width * 0.5f, height * 0.5f),
                    radius = width * 0.85f
                )
            )
        }
    }
}
