/*
 * Fades a card in by animating its alpha to 1 over 450 ms with no delay and fast-out-slow-in
 * easing.
 */
package com.bridatec.ai.ui.screens.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateCardAlpha(cardAlpha: Animatable<Float, AnimationVector1D>) {
    cardAlpha.animateTo(1f, tween(450, 0, FastOutSlowInEasing))
}
