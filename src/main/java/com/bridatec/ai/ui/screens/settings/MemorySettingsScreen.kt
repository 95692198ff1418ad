/*
 * Loads the user's memory items through AuthManager once the screen enters composition, then shows
 * a spinner, an empty message or one card per item inside PolicyPage. The list and the loading
 * flag are Compose state local to this composable, so a successful delete shrinks the list and the
 * cards redraw. The load and each delete run in coroutines, and a failure of either shows up only
 * as a toast.
 */
package com.bridatec.ai.ui.screens.settings

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.UserMemoryItem
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.theme.NotLiveTheme
import kotlinx.coroutines.launch

/** Lists the long-term memories the assistant keeps about the user, each with a delete button. */
@Composable
fun MemorySettingsScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val colors = NotLiveTheme.colors
    // Tied to this composable's lifetime, so a delete still running when the screen leaves
    // composition is cancelled with it.
    val coroutineScope = rememberCoroutineScope()
    // Each assignment below replaces the whole list, and that assignment is what triggers
    // recomposition.
    var memories by remember { mutableStateOf<List<UserMemoryItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on Unit, so the fetch runs once per entry into composition and not on recompositions.
    // On failure the toast uses a fixed text when the exception has no message, and getOrDefault
    // leaves an empty list, so the screen then shows the empty message.
    LaunchedEffect(Unit) {
        memories = AuthManager.fetchMemories()
            .onFailure { Toast.makeText(context, it.message ?: "Could not load memories", Toast.LENGTH_SHORT).show() }
            .getOrDefault(emptyList())
        // Cleared after either outcome, so the spinner gives way to the list or to the empty
        // message.
        isLoading = false
    }

    PolicyPage(title = "Memory", subtitle = "What the assistant remembers about you", onNavigateBack = onNavigateBack) {
        // Loading is tested before emptiness because the list is also empty while the fetch runs.
        when {
            isLoading -> Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colors.cyanGlow)
            }
            memories.isEmpty() -> Text(
                text = "No memories yet",
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                color = colors.textTertiary,
                fontSize = 14.sp
            )
            else -> memories.forEach { memory ->
                GlassCard(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = 18.dp, top = 14.dp, bottom = 14.dp, end = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the texts all the width the delete button does not
                        // need, which keeps the button at the row's end.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(memory.category.uppercase(), color = colors.cyanGlow, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                            Text(memory.key, color = colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text(memory.content, color = colors.textSecondary, fontSize = 13.sp, lineHeight = 19.sp)
                            // createdAt is shown exactly as received, with no date formatting.
                            Text(memory.createdAt, color = colors.textTertiary, fontSize = 11.sp)
                        }
                        // Each tap starts its own coroutine, so two quick taps send two delete
                        // requests for the same id.
                        IconButton(onClick = {
                            coroutineScope.launch {
                                // Only a successful delete changes the list: minus builds a new
                                // list without the first element equal to this item. A failed
                                // delete leaves the card in place and shows a toast.
                                AuthManager.deleteMemory(memory.id)
                                    .onSuccess { memories = memories - memory }
                                    .onFailure { Toast.makeText(context, it.message ?: "Could not delete memory", Toast.LENGTH_SHORT).show() }
                            }
                        }) {
                            Icon(Icons.Rounded.Delete, contentDescription = "Delete memory", tint = colors.crimsonDanger)
                        }
                    }
                }
            }
        }
    }
}
