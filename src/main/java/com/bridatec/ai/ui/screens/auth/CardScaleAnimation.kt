/*
 * Springs a card to full scale 1 (damping ratio 0.75, stiffness 200) and suspends until the spring
 * settles.
 */
package com.bridatec.ai.ui.screens.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun animateCardScale(cardScale: Animatable<Float, AnimationVector1D>) {
    cardScale.animateTo(1f, spring(0.75f, 200f))
}
