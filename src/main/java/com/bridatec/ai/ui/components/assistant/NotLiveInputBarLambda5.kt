package com.bridatec.ai.ui.components.assistant

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Captures every argument so the composable can be called again with the same inputs. changed,
 * changed1 and changed2 are passed through unchanged, alongside the new composer and flags.
 */
internal class NotLiveInputBarLambda5(
    private val text: String,
    private val onTextChange: (String) -> Unit,
    private val onSend: () -> Unit,
    private val onAttach: () -> Unit,
    private val onVoice: () -> Unit,
    private val enabled: Boolean,
    private val onImageClick: () -> Unit,
    private val image: Bitmap?,
    private val onRemoveImage: () -> Unit,
    private val modifier: Modifier,
    private val placeholder: String,
    private val onCancel: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
) : Function2<Composer, Int, Unit> {
      override fun invoke(composer: Composer, changedFlags: Int) =
          NotLiveInputBarContent(text, onTextChange, onSend, onAttach, onVoice, enabled,
              onImageClick, image, onRemoveImage, modifier, placeholder, onCancel,
              changed, changed1, changed2, composer, changedFlags)

}
