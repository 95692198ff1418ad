/*
 * Defines the app's glass-style colour palette as top-level Compose Color constants: light values,
 * dark values, shared accents, and several sets of alias names that point back at them. The
 * colours use the 0xAARRGGBB form, so the top byte is alpha. Anything below FF there is drawn
 * translucent over whatever lies beneath it. The files's two factory functions feed these
 * constants, plus some inline literals, positionally into NotLiveColors to build a light and a
 * dark theme object. LocalNotLiveColors carries one of those objects down the composition, and the
 * light set is its fallback.
 */
package com.bridatec.ai.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

// ── Glass design system colors ─────────────────────────────────────────────────
// Light: near-white canvas with translucent white surfaces.
// Dark: deep navy canvas with translucent blue-gray surfaces.

// ------- Light glass palette ---------------------------------------------------
val GlassLightBg = Color(0xFFF4F6FC)
/**
 * Alpha bytes F2 and EB let the canvas show through; the elevated surface is the more transparent
 * of the two.
 */
val GlassLightSurface = Color(0xF2FFFFFF)
val GlassLightSurfaceElevated = Color(0xEBFFFFFF)
val GlassLightDrawer = Color(0xF8F4F6FC)
val GlassLightDrawerItem = Color(0xFFE8EDF8)
/**
 * Both light borders reuse the primary text RGB and differ from each other only in alpha, 1F
 * versus 3D.
 */
val GlassLightBorderSubtle = Color(0x1F0F172A)
val GlassLightBorderBright = Color(0x3D0F172A)
val GlassLightTextPrimary = Color(0xFF0F172A)
val GlassLightTextSecondary = Color(0xFF475569)
val GlassLightTextTertiary = Color(0xFF64748B)
val GlassLightSendBtn = Color(0xFF0F172A)
val GlassLightSendIcon = Color(0xFFFFFFFF)
val GlassLightUserBubble = Color(0xFFE0E7FF)
val GlassLightCodeBg = Color(0xFF0F172A)
// ------- Dark glass palette ----------------------------------------------------
val GlassDarkBg = Color(0xFF0A0D18)
/**
 * The dark surfaces are also translucent, with alpha D9 for the base surface and E6 for the
 * elevated one, over the opaque GlassDarkBg canvas.
 */
val GlassDarkSurface = Color(0xD9101526)
val GlassDarkSurfaceElevated = Color(0xE6141B30)
val GlassDarkDrawer = Color(0xF20D1120)
val GlassDarkDrawerItem = Color(0xFF192138)
/**
 * The dark borders use the same RGB as GlassBrandEmerald and GlassCyanGlow, at alphas 26 and 4D.
 */
val GlassDarkBorderSubtle = Color(0x26A5B4FC)
val GlassDarkBorderBright = Color(0x4DA5B4FC)
val GlassDarkTextPrimary = Color(0xFFF8FAFC)
val GlassDarkTextSecondary = Color(0xFF94A3B8)
val GlassDarkTextTertiary = Color(0xFF64748B)
val GlassDarkSendBtn = Color(0xFFF0F4FF)
val GlassDarkSendIcon = Color(0xFF0A0D18)
val GlassDarkUserBubble = Color(0xFF1E2640)
val GlassDarkCodeBg = Color(0xFF080B14)
/**
 * GlassBrandEmerald and GlassCyanGlow are separate literals that happen to hold the same value, so
 * editing one leaves the other and its aliases unchanged.
 */
val GlassBrandEmerald = Color(0xFFA5B4FC)
val GlassCyanGlow = Color(0xFFA5B4FC)
val GlassBlueElectric = Color(0xFF818CF8)
val GlassVioletCore = Color(0xFF6366F1)
val GlassFuchsiaAccent = Color(0xFFF472B6)
val GlassAmberAlert = Color(0xFFFBBF24)
val GlassCrimsonDanger = Color(0xFFF87171)
/**
 * These aliases copy the referenced value once, when the file's properties are initialised.
 * Top-level properties initialise in declaration order, so each alias must stay below its target,
 * or it would read the target before it is set.
 */
val NotLiveBrandGreen = GlassBrandEmerald
val NotLiveDarkBg = GlassDarkBg
val NotLiveDarkSurface = GlassDarkSurface
val NotLiveDarkDrawer = GlassDarkDrawer
val NotLiveDarkDrawerItem = GlassDarkDrawerItem
val NotLiveDarkBorder = GlassDarkBorderSubtle
val NotLiveDarkTextPrimary = GlassDarkTextPrimary
val NotLiveDarkTextSecondary = GlassDarkTextSecondary
val NotLiveDarkTextTertiary = GlassDarkTextTertiary
val NotLiveDarkSendBtn = GlassDarkSendBtn
val NotLiveDarkSendIcon = GlassDarkSendIcon
val NotLiveLightBg = GlassLightBg
val NotLiveLightSurface = GlassLightSurface
val NotLiveLightDrawer = GlassLightDrawer
val NotLiveLightDrawerItem = GlassLightDrawerItem
val NotLiveLightBorder = GlassLightBorderSubtle
val NotLiveLightTextPrimary = GlassLightTextPrimary
val NotLiveLightTextSecondary = GlassLightTextSecondary
val NotLiveLightTextTertiary = GlassLightTextTertiary
val NotLiveLightSendBtn = GlassLightSendBtn
val NotLiveLightSendIcon = GlassLightSendIcon
/**
 * Surface-style aliases in this group resolve to dark-palette values, even though the text aliases
 * further down resolve to light-palette ones.
 */
val VoidBlack = GlassDarkBg
val SurfaceDark = GlassDarkSurface
val SurfaceElevated = GlassDarkSurfaceElevated
val SurfaceHighlight = Color(0xFF2A3140)
/**
 * White fills that rise in opacity through alpha 14, 24 and 38, for layering one glass panel over
 * another.
 */
val GlassFillSubtle = Color(0x14FFFFFF)
val GlassFillMedium = Color(0x24FFFFFF)
val GlassFillElevated = Color(0x38FFFFFF)
val GlassBorderSubtle = GlassDarkBorderSubtle
/**
 * These two are independent literals with their own RGB, not aliases of GlassDarkBorderBright,
 * whereas GlassBorderSubtle just above is an alias.
 */
val GlassBorderBright = Color(0x4D10A37F)
val GlassBorderLuminous = Color(0x5910A37F)
val GlassSpecular = Color(0x80FFFFFF)
val CyanGlow = GlassCyanGlow
val BlueElectric = GlassBlueElectric
val ElectricBlue = Color(0xFF60A5FA)
val VioletCore = GlassVioletCore
val PurpleDeep = Color(0xFF7C3AED)
val FuchsiaAccent = GlassFuchsiaAccent
val EmeraldSuccess = GlassBrandEmerald
val AmberAlert = GlassAmberAlert
val CrimsonDanger = GlassCrimsonDanger
/**
 * TextPrimary, TextSecondary and TextTertiary resolve to the light palette's dark text colours.
 */
val TextPrimary = GlassLightTextPrimary
val TextSecondary = GlassLightTextSecondary
val TextTertiary = GlassLightTextTertiary
val TextDisabled = Color(0xFF94A3B8)
val LightCanvas = GlassLightBg
val LightSurface = GlassLightSurface
val LightSurfaceElevated = GlassLightSurfaceElevated
val LightTextPrimary = GlassLightTextPrimary
val LightTextSecondary = GlassLightTextSecondary
val LightTextTertiary = GlassLightTextTertiary
val LightCyan = GlassCyanGlow
val LightViolet = GlassVioletCore
/**
 * staticCompositionLocalOf builds lightNotLiveColors() only when a read finds no provider.
 * Providing a new value recomposes the whole subtree under the provider instead of tracking
 * individual reads.
 */
val LocalNotLiveColors = staticCompositionLocalOf { lightNotLiveColors() }

// Arguments are passed in NotLiveColors' constructor declaration order.
fun lightNotLiveColors() = NotLiveColors(
    false,
    Brush.linearGradient(
        listOf(Color(0xFFFFFFFF), Color(0xFFF4F6FC), Color(0xFFE8EDF8))
    ),
    GlassLightBg,
    GlassLightSurface,
    GlassLightSurfaceElevated,
    GlassLightDrawer,
    GlassLightDrawerItem,
    Color(0xF7FFFFFF),
    GlassLightSendBtn,
    GlassLightSendIcon,
    GlassLightBorderSubtle,
    Color(0x0A0F172A),
    Color(0xD9FFFFFF),
    Color(0xF2FFFFFF),
    GlassLightBorderSubtle,
    Color(0x334F46E5),
    GlassLightBorderBright,
    GlassLightTextPrimary,
    GlassLightTextSecondary,
    GlassLightTextTertiary,
    Color(0xFFCBD5E1),
    Color(0xFF4F46E5),
    Color(0xFF6366F1),
    Color(0xFF4F46E5),
    Color(0xFF3730A3),
    Color(0xFFC084FC),
    Color(0xFF059669),
    Color(0xFFD97706),
    Color(0xFFEF4444),
    SolidColor(Color(0xFF0F172A)),
    SolidColor(GlassLightUserBubble),
    Color.Transparent,
    Color.Transparent,
    GlassLightSurface,
    Color(0xFFFFFFFF),
    // Code block — always dark in light mode for contrast
    GlassLightCodeBg,
    Color(0xFFF8FAFC),
    Color(0xFF4F46E5),
    Color(0xB3FFFFFF),
    Color(0xFFFFFFFF),
)

// Arguments are passed in NotLiveColors' constructor declaration order.
fun darkNotLiveColors() = NotLiveColors(
    true,
    Brush.linearGradient(
        listOf(Color(0xFF0A0D18), Color(0xFF11162B), Color(0xFF080B14))
    ),
    GlassDarkBg,
    GlassDarkSurface,
    GlassDarkSurfaceElevated,
    GlassDarkDrawer,
    GlassDarkDrawerItem,
    Color(0xEB13182C),
    GlassDarkSendBtn,
    GlassDarkSendIcon,
    GlassDarkBorderSubtle,
    Color(0x14A5B4FC),
    Color(0x24161D32),
    Color(0x38192138),
    GlassDarkBorderSubtle,
    Color(0x59A5B4FC),
    GlassDarkBorderBright,
    GlassDarkTextPrimary,
    GlassDarkTextSecondary,
    GlassDarkTextTertiary,
    Color(0xFF475569),
    GlassCyanGlow,
    GlassBlueElectric,
    GlassVioletCore,
    Color(0xFF4338CA),
    GlassFuchsiaAccent,
    Color(0xFF34D399),
    GlassAmberAlert,
    GlassCrimsonDanger,
    SolidColor(Color(0xFFF0F4FF)),
    SolidColor(GlassDarkUserBubble),
    Color.Transparent,
    Color.Transparent,
    GlassDarkSurface,
    GlassDarkSurface,
    // Code block — dark in dark mode
    GlassDarkCodeBg,
    GlassDarkTextPrimary,
    Color(0xFFA5B4FC),
    Color(0x40FFFFFF),
    Color(0xFF0A0D18),
)
