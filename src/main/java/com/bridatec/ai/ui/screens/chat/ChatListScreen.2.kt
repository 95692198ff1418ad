package com.bridatec.ai.ui.screens.chat

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.DriveFileRenameOutline
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.data.model.MessageSender
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.theme.NotLiveColors

/**
 * These helpers only read or assign the value of the given state holder, so a write here triggers
 * recomposition of every reader of that same holder.
 */
private fun readSessions(sessions: State<List<ChatSession>>): List<ChatSession> =
    sessions.value

internal fun readArchivedSessions(archivedSessions: State<List<ChatSession>>): List<ChatSession> =
    archivedSessions.value

private fun readSearchQuery(searchQuery: State<String>): String =
    searchQuery.value

private fun readRenameDialog(showRenameDialog: MutableState<ChatSession?>): ChatSession? =
    showRenameDialog.value

/**
 * Passing null clears the pending session and so dismisses the rename dialog; a non-null session
 * selects which chat is being renamed.
 */
internal fun writeRenameDialog(showRenameDialog: MutableState<ChatSession?>, session: ChatSession?) {
    showRenameDialog.value = session
}

internal fun readRenameTitle(renameTitleInput: MutableState<String>): String =
    renameTitleInput.value

internal fun writeRenameTitle(renameTitleInput: MutableState<String>, value: String) {
    renameTitleInput.value = value
}

private fun readDeleteDialog(showDeleteDialog: MutableState<ChatSession?>): ChatSession? =
    showDeleteDialog.value

/**
 * Same contract as the rename holder: null means no delete dialog, a session means that chat
 * awaits confirmation.
 */
internal fun writeDeleteDialog(showDeleteDialog: MutableState<ChatSession?>, session: ChatSession?) {
    showDeleteDialog.value = session
}

internal fun readInputPrompt(inputPrompt: MutableState<String>): String =
    inputPrompt.value

private fun writeInputPrompt(inputPrompt: MutableState<String>, value: String) {
    inputPrompt.value = value
}

private fun readShowArchived(showArchived: MutableState<Boolean>): Boolean =
    showArchived.value

internal fun writeShowArchived(showArchived: MutableState<Boolean>, value: Boolean) {
    showArchived.value = value
}

private fun readShowVoiceCall(showVoiceCall: MutableState<Boolean>): Boolean =
    showVoiceCall.value

private fun writeShowVoiceCall(showVoiceCall: MutableState<Boolean>, value: Boolean) {
    showVoiceCall.value = value
}

private fun readVoiceCallChatId(voiceCallChatId: MutableState<String>): String =
    voiceCallChatId.value

private fun writeVoiceCallChatId(voiceCallChatId: MutableState<String>, value: String) {
    voiceCallChatId.value = value
}

internal fun readAttachedBitmap(attachedBitmap: MutableState<Bitmap?>): Bitmap? =
    attachedBitmap.value

private fun writeAttachedBitmap(attachedBitmap: MutableState<Bitmap?>, value: Bitmap?) {
    attachedBitmap.value = value
}

private fun readAttachedBase64(attachedBase64: MutableState<String?>): String? =
    attachedBase64.value

private fun writeAttachedBase64(attachedBase64: MutableState<String?>, value: String?) {
    attachedBase64.value = value
}

internal fun readAttachedDocName(attachedDocName: MutableState<String?>): String? =
    attachedDocName.value

private fun writeAttachedDocName(attachedDocName: MutableState<String?>, value: String?) {
    attachedDocName.value = value
}

private fun readAttachedDocText(attachedDocText: MutableState<String?>): String? =
    attachedDocText.value

private fun writeAttachedDocText(attachedDocText: MutableState<String?>, value: String?) {
    attachedDocText.value = value
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatSessionItem(
    session: ChatSession,
    colors: NotLiveColors,
    onClick: () -> Unit,
    onRename: () -> Unit,
    onArchive: () -> Unit,
    onDelete: () -> Unit,
    onTogglePin: () -> Unit
) {
    // false = mostrando contenido normal, true = mostrando acciones
    val isActionsRevealed = remember { mutableStateOf(false) }

    // A long press reveals the actions. Tapping the card body never opens the chat while actions
    // are shown; the first tap only closes the panel.
    GlassCard(
        modifier = Modifier.fillMaxWidth().combinedClickable(
            onLongClick = { isActionsRevealed.value = true },
            onClick = remember(onClick) {
            {
                if (isActionsRevealed.value) {
                    // Si las acciones están visibles, al tocar el cuerpo se cierra la vista
                    isActionsRevealed.value = false
                } else {
                    // Tap normal para abrir el chat
                    onClick()
                }
            }
        })
    ) {
        // Both faces share one card in place. The incoming face fades in over 200 ms from scale
        // 0.94 while the outgoing one fades out faster, in 160 ms, shrinking to 0.94.
        AnimatedContent(
            targetState = isActionsRevealed.value,
            transitionSpec = {
                (fadeIn(animationSpec = tween(200), initialAlpha = 0f) +
                 scaleIn(initialScale = 0.94f)) togetherWith
                (fadeOut(animationSpec = tween(160), targetAlpha = 0f) +
                 scaleOut(targetScale = 0.94f))
            },
            label = "CardInPlaceTransform"
        ) { revealingAction ->
            if (!revealingAction) {
                // ── HOJA SUPERIOR: CARTA DEL CHAT ────────────────────────────────────────
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The action row replaces this whole column, so the card height can change
                    // between the two faces.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1 takes all width left after the 13 dp icon, keeping the icon at
                        // the right edge however long the title is.
                        Text(
                            text = session.title,
                            color = colors.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        // Pin state is shown through the tint: the accent color when pinned,
                        // otherwise the tertiary text color at 40 % alpha.
                        Icon(
                            imageVector = if (session.isPinned) Icons.Default.PushPin else Icons.Default.PushPin,
                            contentDescription = "Pinned",
                            tint = if (session.isPinned) colors.cyanGlow else colors.textTertiary.copy(alpha = 0.40f),
                            modifier = Modifier.size(13.dp)
                        )
                    }
                    // The preview is the most recent user message, cut to 72 characters, and then
                    // ellipsized to one line. With no user message, including an empty history,
                    // the fallback text is shown.
                    Text(
                        text = session.messages
                            .findLast { it.sender == MessageSender.USER }
                            ?.text
                            ?.take(72)
                            ?: "Nueva conversación",
                        color = colors.textTertiary,
                        fontSize = 11.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            } else {
                // ── HOJA INFERIOR: PANEL DE ACCIONES ────────────────────────────────────
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every action closes the panel before calling out, so the card is already
                    // back on its chat face when a dialog or list change follows.
                    ActionIconItem(
                        icon = Icons.Default.DriveFileRenameOutline,
                        label = "Renombrar",
                        containerColor = colors.glassFillSubtle,
                        iconColor = colors.cyanGlow,
                        labelColor = colors.textSecondary
                    ) {
                        isActionsRevealed.value = false
                        onRename()
                    }

                    // Icon, label and fill describe the action a tap will take: when pinned, the
                    // outlined pin with "Desanclar" and a 15 % accent fill.
                    ActionIconItem(
                        icon = if (session.isPinned) Icons.Outlined.PushPin else Icons.Default.PushPin,
                        label = if (session.isPinned) "Desanclar" else "Fijar",
                        containerColor = if (session.isPinned) colors.cyanGlow.copy(alpha = 0.15f) else colors.glassFillSubtle,
                        iconColor = if (session.isPinned) colors.cyanGlow else colors.textSecondary,
                        labelColor = colors.textSecondary
                    ) {
                        isActionsRevealed.value = false
                        onTogglePin()
                    }

                    ActionIconItem(
                        icon = Icons.Default.Archive,
                        label = "Archivar",
                        containerColor = colors.glassFillSubtle,
                        iconColor = colors.cyanGlow,
                        labelColor = colors.textSecondary
                    ) {
                        isActionsRevealed.value = false
                        onArchive()
                    }

                    // Delete uses the theme's danger color.
                    ActionIconItem(
                        icon = Icons.Default.DeleteOutline,
                        label = "Eliminar",
                        containerColor = colors.crimsonDanger.copy(alpha = 0.18f),
                        iconColor = colors.crimsonDanger,
                        labelColor = colors.crimsonDanger
                    ) {
                        isActionsRevealed.value = false
                        onDelete()
                    }
                }
            }
        }
    }
}

/** Round icon button with its label underneath, used by the action panel of ChatSessionItem. */
@Composable
private fun ActionIconItem(
    icon: ImageVector,
    label: String,
    containerColor: Color,
    iconColor: Color,
    labelColor: Color,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(38.dp).clip(CircleShape).background(containerColor),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = iconColor)
        }
        Text(label, color = labelColor, fontSize = 11.sp)
    }
}
