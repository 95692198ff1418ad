/*
 * Draws a 32 dp icon button that flips a visibility flag for the confirm-password field. The
 * caller passes in and owns the MutableState, so each tap also reaches any other code reading that
 * flag.
 */
package com.bridatec.ai.ui.screens.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bridatec.ai.ui.theme.NotLiveColors

@Composable
internal fun ConfirmPasswordVisibilityButton(
    confirmPasswordVisible: MutableState<Boolean>,
    colors: NotLiveColors
) {
    IconButton(
        onClick = { confirmPasswordVisible.value = !confirmPasswordVisible.value },
        modifier = Modifier.size(32.dp)
    ) {
        // The icon is read from the same state on each recomposition: it shows VisibilityOff while
        // the flag is true and Visibility while it is false.
        Icon(
            imageVector = if (confirmPasswordVisible.value) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
            contentDescription = "Toggle confirm password",
            modifier = Modifier.size(18.dp),
            tint = colors.textTertiary
        )
    }
}
