/*
 * Builds Modifier chains for glass-style surfaces: an optional shadow, a clip to the shape, then
 * fill and border inside it, plus a top-edge highlight or a radial glow; the shadow comes before
 * the clip so the clip does not cut it off.
 */
package com.bridatec.ai.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Passing Color.Unspecified skips the fill or the border, and zero elevation skips the shadow, so
 * with all defaults the result only clips to the shape.
 */
fun Modifier.glassmorphism(
    shape: Shape = RoundedCornerShape(20.dp),
    backgroundColor: Color = Color.Unspecified,
    borderColor: Color = Color.Unspecified,
    borderWidth: Dp = 1.dp,
    elevation: Dp = 0.dp
): Modifier {
    return this
        .then(
            if (elevation > 0.dp) {
                Modifier.shadow(
                    elevation = elevation,
                    shape = shape,
                    ambientColor = Color(0x140F172A),
                    spotColor = Color(0x1F0F172A)
                )
            } else Modifier
        )
        .clip(shape)
        .then(if (backgroundColor != Color.Unspecified) Modifier.background(backgroundColor) else Modifier)
        .then(if (borderColor != Color.Unspecified) Modifier.border(borderWidth, borderColor, shape) else Modifier)
}

/**
 * Fill and border always apply here; drawBehind comes last in the chain, so the highlight paints
 * over them but under the content.
 */
fun Modifier.specularGlass(
    shape: Shape = RoundedCornerShape(20.dp),
    backgroundColor: Color,
    borderColor: Color,
    specularColor: Color = Color(0x40FFFFFF),
    borderWidth: Dp = 1.dp,
    elevation: Dp = 3.dp
): Modifier {
    // The highlight is inset 16 raw pixels per side, not dp: on a 300px-wide shape it runs from x
    // 16 to 284 at y 1.
    return this
        .then(
            if (elevation > 0.dp) {
                Modifier.shadow(
                    elevation = elevation,
                    shape = shape,
                    spotColor = Color(0x140F172A)
                )
            } else Modifier
        )
        .clip(shape)
        .background(backgroundColor)
        .border(borderWidth, borderColor, shape)
        .drawBehind {
            // Highlight line along the top edge
            drawLine(
                brush = Brush.horizontalGradient(
                    listOf(Color.Transparent, specularColor, Color.Transparent)
                ),
                start = Offset(x = 16f, y = 1f),
                end = Offset(x = size.width - 16f, y = 1f),
                strokeWidth = 2f
            )
        }
}

fun Modifier.glow(
    color: Color,
    radius: Dp = 18.dp,
    alpha: Float = 0.35f
): Modifier {
    return this.drawBehind {
        // With no radius given, the circle's radius is half the smaller side, so in a 100×60px
        // area it is 30px and a larger gradient radius is cut at its edge.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(color.copy(alpha = alpha), Color.Transparent),
                radius = radius.toPx()
            )
        )
    }
}
