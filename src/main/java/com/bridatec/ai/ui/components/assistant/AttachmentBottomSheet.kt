/*
 * Lists three attachment sources in a Material3 modal sheet that keeps no state of its own. The
 * caller shows the sheet by composing it and hides it by no longer composing it once onDismiss
 * runs. A chosen row reaches the caller as its text.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

/**
 * Attachment picker. Each row passes its label ("Photos", "Files" or "Camera") as the action
 * string and then closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttachmentBottomSheet(
    onActionSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val colors = NotLiveTheme.colors
    // onDismissRequest covers a swipe down or a tap outside the sheet; it calls the same onDismiss
    // as a row does, but without onActionSelect.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.surfaceElevated
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = "Attach",
                color = colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = segoeUiFontFamily,
                modifier = Modifier.padding(bottom = 12.dp)
            )
            // The list order is the on-screen order. The first element of each pair is both the
            // visible label and the action string, so renaming a row changes what onActionSelect
            // receives.
            listOf(
                "Photos" to Icons.Rounded.Image,
                "Files" to Icons.Rounded.Description,
                "Camera" to Icons.Rounded.CameraAlt
            ).forEach { (action, icon) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The choice is reported before the close: tapping Camera calls
                            // onActionSelect("Camera") and then onDismiss(), so the handler runs
                            // while the sheet is still composed.
                            onActionSelect(action)
                            onDismiss()
                        }
                        .padding(horizontal = 10.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(34.dp)
                            .background(colors.glassFillSubtle, RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon has a null content description; the row's text beside it names
                        // the action.
                        Icon(icon, contentDescription = null, tint = colors.cyanGlow, modifier = Modifier.size(18.dp))
                    }
                    Text(
                        text = action,
                        color = colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = segoeUiFontFamily
                    )
                }
            }
        }
    }
}
