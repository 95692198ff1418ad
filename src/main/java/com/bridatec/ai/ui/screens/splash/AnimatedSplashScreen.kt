/*
 * Plays an entry animation over AnimatedAuthBackground: the logo's opacity rises from 0 and its
 * scale from 0.85, both to 1, over 600 ms in parallel. A separate 1400 ms delay decides when
 * onSplashComplete runs.
 */
package com.bridatec.ai.ui.screens.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.components.AnimatedAuthBackground
import com.bridatec.ai.ui.components.NotLiveAppLogo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Start screen: the logo and wordmark fade and scale in, then [onSplashComplete] is called once.
 * The caller decides where to go next.
 */
@Composable
fun AnimatedSplashScreen(onSplashComplete: () -> Unit) {
    val logoAlpha = remember { Animatable(0f) }
    val logoScale = remember { Animatable(0.85f) }

    // The two launches run alongside the delay, so the callback fires about 1400 ms after start,
    // some 800 ms after the animation ends, whatever the animation's progress.
    LaunchedEffect(Unit) {
        launch { logoAlpha.animateTo(1f, tween(600, easing = FastOutSlowInEasing)) }
        launch { logoScale.animateTo(1f, tween(600, easing = FastOutSlowInEasing)) }
        delay(1400)
        onSplashComplete()
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AnimatedAuthBackground()
        NotLiveAppLogo(
            size = 96.dp,
            modifier = Modifier.graphicsLayer {
                alpha = logoAlpha.value
                scaleX = logoScale.value
                scaleY = logoScale.value
            }
        )
    }
}
