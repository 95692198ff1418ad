/*
 * Slides a card to offset 0 on a spring (damping ratio 0.75, stiffness 200) and suspends until it
 * settles.
 */
package com.bridatec.ai.ui.screens.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun animateCardOffsetY(cardOffsetY: Animatable<Float, AnimationVector1D>) {
    cardOffsetY.animateTo(0f, spring(0.75f, 200f))
}
