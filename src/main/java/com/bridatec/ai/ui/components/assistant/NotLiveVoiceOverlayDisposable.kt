/*
 * Compose effect cleanup that destroys the given speech manager when the effect leaves
 * composition.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.runtime.DisposableEffectResult
import com.bridatec.ai.data.voice.SpeechManager

internal class NotLiveVoiceOverlayDisposable(
    private val speechManager: SpeechManager,
) : DisposableEffectResult {
      override fun dispose() = speechManager.destroy()
}
