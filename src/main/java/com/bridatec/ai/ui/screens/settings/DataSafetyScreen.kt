/*
 * Describes where data is kept and offers account deletion behind a confirmation. The button only
 * sets a remembered flag, and the dialog it opens is the one place that calls
 * AuthManager.deleteAccount, in a coroutine from this screen's scope. On success control leaves
 * through onAccountDeleted, so the caller decides what comes next. On failure a toast shows the
 * error and the screen stays as it was.
 */
package com.bridatec.ai.ui.screens.settings

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.ui.components.GlassButton
import com.bridatec.ai.ui.components.GlassButtonVariant
import com.bridatec.ai.ui.theme.NotLiveTheme
import kotlinx.coroutines.launch

/** What the app keeps and where, and the account deletion. */
@Composable
fun DataSafetyScreen(
    onNavigateBack: () -> Unit,
    onAccountDeleted: () -> Unit
) {
    val context = LocalContext.current
    val colors = NotLiveTheme.colors
    // Tied to this screen's composition, so a deletion still running when the screen leaves
    // composition is cancelled.
    val coroutineScope = rememberCoroutineScope()
    // Uses remember rather than rememberSaveable, so an open dialog is not restored after a
    // configuration change.
    var showDeleteAccountDialog by remember { mutableStateOf(false) }

    PolicyPage(title = "Data Safety", subtitle = "Not-Live AI", onNavigateBack = onNavigateBack) {
        // The cards go straight into PolicyPage's content, not into a padded Column as on the
        // sibling pages.
        PolicySectionCard(
            icon = Icons.Rounded.PhoneAndroid,
            title = "On Your Device",
            content = "• Your session and profile are kept in the app's preferences.\n" +
                    "• Your chats are kept in a file on your device.",
            colors = colors
        )
        PolicySectionCard(
            icon = Icons.Rounded.Cloud,
            title = "On Our Server",
            content = "• Your account, your chats and the memories the assistant keeps about you are stored on our server.\n" +
                    "• Deleting your account removes them from our server and signs you out.",
            colors = colors
        )
        // Only opens the dialog; nothing is deleted until Delete is confirmed there.
        GlassButton(
            text = "Delete Account",
            modifier = Modifier.fillMaxWidth(),
            variant = GlassButtonVariant.DANGER,
            onClick = { showDeleteAccountDialog = true }
        )
    }

    if (showDeleteAccountDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteAccountDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteAccountDialog = false
                    coroutineScope.launch {
                        // The dialog is already hidden when this runs, so it does not stay open
                        // while waiting. onSuccess hands control to the caller, and onFailure
                        // shows the exception's message or a fallback text.
                        AuthManager.deleteAccount()
                            .onSuccess { onAccountDeleted() }
                            .onFailure { Toast.makeText(context, it.message ?: "Could not delete account", Toast.LENGTH_SHORT).show() }
                    }
                }) {
                    Text("Delete", color = colors.crimsonDanger, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteAccountDialog = false }) {
                    Text("Cancel", color = colors.textPrimary)
                }
            },
            title = { Text("Delete Account?", color = colors.crimsonDanger, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    "This permanently deletes your account and the chats and memories stored on our server. This cannot be undone.",
                    color = colors.textSecondary
                )
            },
            containerColor = colors.dialogBackground
        )
    }
}
