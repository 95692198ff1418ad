package com.bridatec.ai.ui.components

/**
 * Private to this file, so only code here can create or read these values.
 */
private data class StarParticle(
    val xRatio: Float,
    val yRatio: Float,
    val radiusPx: Float,
    val speed: Float,
    val phase: Float,
    val baseAlpha: Float,
)
