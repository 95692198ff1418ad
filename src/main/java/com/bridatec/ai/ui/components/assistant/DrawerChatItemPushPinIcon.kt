/*
 * Renders the rounded push-pin icon at 18 dp, tinted with the palette's secondary text color,
 * whenever an instance is invoked like a composable function.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveColors

internal class DrawerChatItemPushPinIcon(
    private val colors: NotLiveColors
) {
    @Composable
    operator fun invoke() {
        // A null content description makes the icon decorative to accessibility services.
        Icon(
            Icons.Rounded.PushPin,
            null,
            modifier = Modifier.size(18.dp),
            tint = colors.textSecondary
        )
    }
}
