/*
 * Draws a 24 dp rounded menu icon tinted with the primary text color of the passed colors.
 */
package com.bridatec.ai.ui.screens.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveColors

@Composable
internal fun ChatListMenuIcon(colors: NotLiveColors) {
    // The content description lets accessibility services announce "Menu", and the explicit tint
    // overrides the default of LocalContentColor.
    Icon(
        imageVector = Icons.Rounded.Menu,
        contentDescription = "Menu",
        modifier = Modifier.size(24.dp),
        tint = colors.textPrimary
    )
}
