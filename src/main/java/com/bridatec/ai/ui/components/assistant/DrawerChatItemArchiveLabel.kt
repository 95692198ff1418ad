/*
 * Shows the fixed word Archive in the palette's primary text color with segoeUiFontFamily, drawn
 * when the instance is invoked as a composable.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.bridatec.ai.ui.theme.NotLiveColors
import com.bridatec.ai.ui.theme.segoeUiFontFamily

internal class DrawerChatItemArchiveLabel(
    private val colors: NotLiveColors
) {
    @Composable
    operator fun invoke() {
        Text("Archive", color = colors.textPrimary, fontFamily = segoeUiFontFamily)
    }
}
