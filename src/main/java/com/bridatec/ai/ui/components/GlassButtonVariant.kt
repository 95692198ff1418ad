package com.bridatec.ai.ui.components

/**
 * Each constant selects a fill, border and text colour in GlassButton.
 */
enum class GlassButtonVariant {
    /** Gradient fill with a cyan glow shadow */
    GRADIENT_PRIMARY,
    /** Frosted glass fill with a subtle border and primary text */
    OUTLINE_GLASS,
    /** Red-tinted warning/destructive variant */
    DANGER
}
