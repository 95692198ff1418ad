package com.bridatec.ai.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Centralized color palette of the app theme.
 */
data class NotLiveColors(
    val isDark: Boolean,

    // ─── Backgrounds ─────────────────────────────────────────
    val backgroundMesh: Brush,
    val backgroundSolid: Color,
    val surface: Color,               // Base surface
    val surfaceElevated: Color,       // Elevated
    val drawerBackground: Color,
    val drawerItemSelected: Color,
    val inputPillBackground: Color,
    val sendButtonBg: Color,
    val sendButtonIcon: Color,
    val borderSubtle: Color,

    // ─── Interactive Glass ───────────────────────────────────
    val glassFillSubtle: Color,
    val glassFillMedium: Color,
    val glassFillElevated: Color,
    val glassBorderSubtle: Color,
    val glassBorderLuminous: Color,
    val glassBorderBright: Color,

    // ─── Text ────────────────────────────────────────────────
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val textDisabled: Color,

    // ─── Spectrum Accents ────────────────────────────────────
    val cyanGlow: Color,
    val blueElectric: Color,
    val violetCore: Color,
    val purpleDeep: Color,
    val fuchsiaAccent: Color,
    val emeraldSuccess: Color,
    val amberAlert: Color,
    val crimsonDanger: Color,

    // ─── Identity ────────────────────────────────────────────
    val primaryGradient: Brush,
    val userBubble: Brush,
    val aiBubbleColor: Color,
    val aiBubbleBorder: Color,

    // ─── Components ──────────────────────────────────────────
    val floatingNavBackground: Color,
    val dialogBackground: Color,
    val codeBlockBackground: Color,
    val codeTextColor: Color,

    val brandGreen: Color = GlassBrandEmerald,
    val specularGlow: Color = GlassSpecular,
    val primaryButtonText: Color = if (isDark) Color(0xFF0A0D18) else Color(0xFFFFFFFF)
)
