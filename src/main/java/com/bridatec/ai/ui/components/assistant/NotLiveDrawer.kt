/*
 * Builds the side drawer on top of ChatViewModel. The chat list comes from activeSessions. A row's
 * rename and delete choices write into two id states that NotLiveDrawer owns and passes to every
 * row, and a confirmed dialog calls renameChat or deleteChat and then clears the id. Navigation is
 * left to the callbacks: each entry only reports its tap, and nothing here closes the drawer.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Archive
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bridatec.ai.R
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import com.bridatec.ai.ui.theme.NotLiveColors
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

/**
 * Side drawer: a new-chat entry, the active chats (pinned first) with a per-row menu, and links to
 * settings, archived chats and memory. Rename and delete go through a dialog.
 */
@Composable
fun NotLiveDrawer(
    viewModel: ChatViewModel,
    activeId: String,
    onChatSelect: (String) -> Unit,
    onNewChat: () -> Unit,
    onSettingsClick: () -> Unit,
    onArchivesClick: () -> Unit,
    onMemoryClick: () -> Unit
) {
    val colors = NotLiveTheme.colors
    // collectAsState recomposes the drawer each time activeSessions emits; rows appear in the
    // order the view model gives.
    val chats by viewModel.activeSessions.collectAsState()
    // A non-null id opens the rename or the delete dialog for that chat.
    val renamingChatId = remember { mutableStateOf<String?>(null) }
    // One renameInput serves every row, since only one rename dialog can be open at a time; Cancel
    // and outside taps leave its text as it is.
    val renameInput = remember { mutableStateOf("") }
    val deletingChatId = remember { mutableStateOf<String?>(null) }

    ModalDrawerSheet(drawerContainerColor = colors.drawerBackground) {
        Spacer(modifier = Modifier.height(12.dp))
        DrawerEntry(Icons.Rounded.Add, stringResource(R.string.new_chat), colors, onNewChat)
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = colors.borderSubtle)
        // weight(1f) gives the list the space left between the two dividers, so the bottom entries
        // stay on screen however many chats there are.
        LazyColumn(modifier = Modifier.weight(1f)) {
            // Keying by chat.id keeps each row's remembered menuOpen with its chat when chats are
            // added, removed or reordered; ids must be unique, as LazyColumn rejects duplicate
            // keys.
            items(chats, key = { it.id }) { chat ->
                DrawerChatItem(chat, chat.id == activeId, viewModel, colors, onChatSelect, renamingChatId, renameInput, deletingChatId)
            }
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = colors.borderSubtle)
        DrawerEntry(Icons.Rounded.Settings, stringResource(R.string.settings), colors, onSettingsClick)
        DrawerEntry(Icons.Rounded.Archive, "Archives", colors, onArchivesClick)
        DrawerEntry(Icons.Rounded.Psychology, "Memory", colors, onMemoryClick)
        Spacer(modifier = Modifier.height(12.dp))
    }

    // The id captured here is the chat that Save renames. The text goes to renameChat as typed,
    // blank included, with no check made here.
    renamingChatId.value?.let { id ->
        AlertDialog(
            onDismissRequest = { renamingChatId.value = null },
            title = { Text("Rename Chat", color = colors.textPrimary) },
            text = {
                OutlinedTextField(
                    value = renameInput.value,
                    onValueChange = { renameInput.value = it },
                    label = { Text("Title") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = colors.textPrimary,
                        unfocusedTextColor = colors.textPrimary
                    )
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.renameChat(id, renameInput.value)
                    renamingChatId.value = null
                }) { Text("Save", color = colors.cyanGlow) }
            },
            dismissButton = {
                TextButton(onClick = { renamingChatId.value = null }) { Text("Cancel", color = colors.textSecondary) }
            },
            containerColor = colors.dialogBackground
        )
    }

    // A deletion happens only through this confirm button, because the row menu just records the
    // id. Nothing here changes activeId when the shown chat is deleted.
    deletingChatId.value?.let { id ->
        AlertDialog(
            onDismissRequest = { deletingChatId.value = null },
            title = { Text("Delete Chat?", color = colors.textPrimary) },
            text = { Text("This chat will be permanently deleted.", color = colors.textSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteChat(id)
                    deletingChatId.value = null
                }) { Text(stringResource(R.string.delete_chat), color = colors.crimsonDanger) }
            },
            dismissButton = {
                TextButton(onClick = { deletingChatId.value = null }) { Text("Cancel", color = colors.textSecondary) }
            },
            containerColor = colors.dialogBackground
        )
    }
}

/** One chat row: a tap selects the chat, the ⋮ button opens its menu. */
@Composable
private fun DrawerChatItem(
    chat: ChatSession,
    selected: Boolean,
    viewModel: ChatViewModel,
    colors: NotLiveColors,
    onSelectChat: (String) -> Unit,
    renamingChatId: MutableState<String?>,
    renameInput: MutableState<String>,
    deletingChatId: MutableState<String?>
) {
    // Each row remembers its own menu flag, so opening one row's menu leaves the others closed.
    var menuOpen by remember { mutableStateOf(false) }
    // The click handler is the value returned by NotLiveDrawerSelectAction(onSelectChat, chat),
    // built during composition.
    NavigationDrawerItem(
        label = { Text(chat.title, fontFamily = segoeUiFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        selected = selected,
        onClick = NotLiveDrawerSelectAction(onSelectChat, chat),
        modifier = Modifier.padding(horizontal = 12.dp),
        badge = {
            Box {
                // The badge slot holds the ⋮ button, and the Box anchors the DropdownMenu to it.
                IconButton(onClick = { menuOpen = true }) {
                    Icon(Icons.Rounded.MoreVert, "Chat options", tint = colors.textSecondary)
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Each menu item closes the menu first, then builds and at once invokes its
                    // action, so the helper call happens on the tap and not during composition.
                    // Rename is handed the shared rename states, which is the path by which the
                    // dialog above can open.
                    DropdownMenuItem(
                        text = { DrawerChatItemRenameLabel(colors)() },
                        leadingIcon = { DrawerChatItemEditIcon(colors)() },
                        onClick = { menuOpen = false; NotLiveDrawerRenameAction(chat, renamingChatId, renameInput)() }
                    )
                    DropdownMenuItem(
                        text = { DrawerChatItemPinLabel(chat, colors)() },
                        leadingIcon = { DrawerChatItemPushPinIcon(colors)() },
                        onClick = { menuOpen = false; NotLiveDrawerPinAction(viewModel, chat)() }
                    )
                    // Archive, like pin, is handed the view model itself and no dialog state, so
                    // no confirmation is shown for it here.
                    DropdownMenuItem(
                        text = { DrawerChatItemArchiveLabel(colors)() },
                        leadingIcon = { DrawerChatItemArchiveIcon(colors)() },
                        onClick = { menuOpen = false; NotLiveDrawerArchiveAction(viewModel, chat)() }
                    )
                    // Delete gets only deletingChatId and not the view model, so the chat is
                    // removed only after the confirm dialog in NotLiveDrawer.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.delete_chat), color = colors.crimsonDanger, fontFamily = segoeUiFontFamily) },
                        leadingIcon = { Icon(Icons.Rounded.Delete, null, tint = colors.crimsonDanger) },
                        onClick = { menuOpen = false; NotLiveDrawerDeleteAction(chat, deletingChatId)() }
                    )
                }
            }
        },
        colors = drawerItemColors(colors)
    )
}

/**
 * Non-chat entries are never marked selected, so they always use the transparent unselected
 * container.
 */
@Composable
private fun DrawerEntry(icon: ImageVector, label: String, colors: NotLiveColors, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { Text(label, fontFamily = segoeUiFontFamily) },
        selected = false,
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 12.dp),
        icon = { Icon(icon, null) },
        colors = drawerItemColors(colors)
    )
}

/**
 * Shared by chat rows and entries. Only the active chat gets the drawerItemSelected fill;
 * unselected items are transparent, so drawerBackground shows through, and their icons dim to
 * textSecondary.
 */
@Composable
private fun drawerItemColors(colors: NotLiveColors) = NavigationDrawerItemDefaults.colors(
    selectedContainerColor = colors.drawerItemSelected,
    unselectedContainerColor = Color.Transparent,
    selectedTextColor = colors.textPrimary,
    unselectedTextColor = colors.textPrimary,
    selectedIconColor = colors.textPrimary,
    unselectedIconColor = colors.textSecondary
)
