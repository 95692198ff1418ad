package com.bridatec.ai.ui.components

/**
 * Internal to the module, so AnimatedAuthBackground can create and read these values.
 */
internal data class StarParticle(
    val xRatio: Float,
    val yRatio: Float,
    val radiusPx: Float,
    val speed: Float,
    val phase: Float,
    val baseAlpha: Float,
)
