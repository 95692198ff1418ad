/*
 * Shows the view model's archived sessions as a live list. The sessions are collected as Compose
 * state, so each new list the view model publishes redraws the screen. An empty list shows a
 * centred placeholder; otherwise each session becomes a card keyed by its id. Opening a chat and
 * going back leave through the two callbacks, while unarchive and delete go straight to the view
 * model. A row therefore disappears only once the view model publishes a list without it.
 */
package com.bridatec.ai.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Unarchive
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.theme.GlassGradients
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

/**
 * Lists archived chats. A tap opens the chat; each row can be unarchived or deleted.
 */
@Composable
fun ArchivedChatsScreen(
    viewModel: ChatViewModel,
    onNavigateToChat: (String) -> Unit,
    onNavigate: (String) -> Unit,
) {
    val colors = NotLiveTheme.colors
    // collectAsState with no initial value reads the StateFlow's current value first, so the first
    // frame already shows that list.
    val archivedSessions by viewModel.archivedSessions.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(GlassGradients.backgroundMesh)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back leaves as the plain string "back" through onNavigate; the caller decides what
            // it means.
            IconButton(onClick = { onNavigate("back") }) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back", tint = colors.textPrimary)
            }
            Spacer(modifier = Modifier.width(6.dp))
            Text("Archived Chats", color = colors.textPrimary, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        }

        // An empty list fills the rest of the screen with the placeholder instead of the list.
        if (archivedSessions.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No archived chats", color = colors.textTertiary, fontSize = 14.sp, fontFamily = segoeUiFontFamily)
            }
        } else {
            LazyColumn(
                modifier = Modifier.padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying by session id keeps each row tied to its own session when others are
                // removed; ids must be unique, as LazyColumn rejects duplicate keys.
                items(archivedSessions, key = { it.id }) { session ->
                    GlassCard(modifier = Modifier.fillMaxWidth(), onClick = { onNavigateToChat(session.id) }) {
                        // The end padding is small because the icon buttons bring their own touch
                        // area.
                        Row(
                            modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives the text whatever width the two buttons leave, and
                            // the one-line ellipsis keeps a long title from pushing the buttons
                            // off the card.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(session.title, color = colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                Text(session.lastMessage, color = colors.textTertiary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                            // The inner buttons take their own taps, so unarchiving does not also
                            // fire the card's open-chat click.
                            IconButton(onClick = { viewModel.unarchiveChat(session.id) }) {
                                Icon(Icons.Rounded.Unarchive, "Unarchive", tint = colors.cyanGlow)
                            }
                            // deleteChat is called directly from the tap, with no confirmation on
                            // this screen.
                            IconButton(onClick = { viewModel.deleteChat(session.id) }) {
                                Icon(Icons.Rounded.Delete, "Delete", tint = colors.crimsonDanger)
                            }
                        }
                    }
                }
            }
        }
    }
}
