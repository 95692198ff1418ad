/*
 * Defines the app's font family from four bundled weights, and a Material Typography in which
 * every style keeps its default size, weight and spacing but uses that family.
 */
package com.bridatec.ai.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.bridatec.ai.R

val segoeUiFontFamily = FontFamily(
    Font(R.font.segoe_light, FontWeight.Light),
    Font(R.font.segoe_regular, FontWeight.Normal),
    Font(R.font.segoe_semibold, FontWeight.SemiBold),
    Font(R.font.segoe_bold, FontWeight.Bold),
)

/**
 * Material's default scale, the source of each style's metrics.
 */
private val base = Typography()

/**
 * copy replaces only the family; a requested weight outside the four bundled ones is drawn with
 * the closest bundled file.
 */
private fun TextStyle.segoe() = copy(fontFamily = segoeUiFontFamily)

/** Material's type scale, set in Segoe UI. */
val typography = Typography(
    displayLarge = base.displayLarge.segoe(),
    displayMedium = base.displayMedium.segoe(),
    displaySmall = base.displaySmall.segoe(),
    headlineLarge = base.headlineLarge.segoe(),
    headlineMedium = base.headlineMedium.segoe(),
    headlineSmall = base.headlineSmall.segoe(),
    titleLarge = base.titleLarge.segoe(),
    titleMedium = base.titleMedium.segoe(),
    titleSmall = base.titleSmall.segoe(),
    bodyLarge = base.bodyLarge.segoe(),
    bodyMedium = base.bodyMedium.segoe(),
    bodySmall = base.bodySmall.segoe(),
    labelLarge = base.labelLarge.segoe(),
    labelMedium = base.labelMedium.segoe(),
    labelSmall = base.labelSmall.segoe(),
)
