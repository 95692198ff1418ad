/*
 * Shows a chat conversation inside a navigation drawer, with a top bar, a message list, an input
 * bar and sheets or overlays that open on top. activeChatId picks which of the view model's active
 * sessions is shown, and the selected model follows that session's model. Three pickers bring in
 * attachments. Images and first pages of PDFs are staged as a bitmap plus a base64 JPEG, and other
 * files are read as text and added to the prompt. Send passes the text and any staged image to
 * viewModel.sendMessage and then clears them. One list state is shared by the list, the
 * auto-scroll effect and the scroll-to-bottom button.
 */
package com.bridatec.ai.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.components.assistant.AttachmentBottomSheet
import com.bridatec.ai.ui.components.assistant.ModelSelectorSheet
import com.bridatec.ai.ui.components.assistant.NotLiveDrawer
import com.bridatec.ai.ui.components.assistant.NotLiveEmptyState
import com.bridatec.ai.ui.components.assistant.NotLiveInputBar
import com.bridatec.ai.ui.components.assistant.NotLiveTopBar
import com.bridatec.ai.ui.components.assistant.NotLiveVoiceOverlay
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily
import kotlinx.coroutines.launch

// ═══════════════════════════════════════════════════════════════════════════════
// MAIN CHAT SCREEN
// ═══════════════════════════════════════════════════════════════════════════════

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    chatId: String,
    viewModel: ChatViewModel,
    onNavigateBack: () -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onNavigateToChatList: () -> Unit = {},
    onNavigateToMemorySettings: () -> Unit = {}
) {
    // The context is used to resolve picked URIs through the content resolver and to show toasts.
    val context = LocalContext.current
    val colors = NotLiveTheme.colors
    // The drawer starts closed. It is opened from the top bar's menu button, and every drawer
    // action closes it again.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // This scope runs drawer open and close calls and the button's scroll from click handlers,
    // which are not composable and cannot suspend themselves.
    val coroutineScope = rememberCoroutineScope()
    // The list, the derived visibility of the scroll button and the auto-scroll effect all read
    // and drive this same state.
    val listState = rememberLazyListState()

    // State tracking
    val sessions by viewModel.activeSessions.collectAsState()
    // Remembered without a key, so it is computed once. With chatId "" and sessions [a, b] it
    // starts as a's id. With no sessions yet it starts as "". Later changes to the chatId argument
    // do not reset it.
    var activeChatId by remember { mutableStateOf(if (chatId.isEmpty()) sessions.firstOrNull()?.id ?: "" else chatId) }

    // With an empty chatId, the sessions list might be empty on the first frame
    // and populate asynchronously. Pick it up once available.
    LaunchedEffect(sessions) {
        // Fills the id only while it is still empty, so a chat the user has picked is never
        // overwritten when the session list changes.
        if (activeChatId.isEmpty() && sessions.isNotEmpty()) {
            activeChatId = sessions.first().id
        }
    }
    // Looks the id up in the collected list first and falls back to asking the view model
    // directly. When neither finds it, the session is null and the screen shows no messages.
    val currentSession = sessions.find { it.id == activeChatId } ?: viewModel.getSession(activeChatId)

    // The prompt text is shared by the input bar, the document picker and the send handler, and it
    // is also handed to each message item.
    var inputPrompt by remember { mutableStateOf("") }
    // The initial value is either the session's model or the fixed default. Because it is
    // remembered without a key, later session switches are handled by the effect below, not here.
    var selectedModel by remember { mutableStateOf(currentSession?.model ?: "nvidia/nemotron-3.5-bolt-e4b") }

    // Synchronize selected model if session selection changes
    LaunchedEffect(currentSession?.model) {
        // A session whose model is null or empty leaves the current selection as it was. The
        // isNullOrEmpty check means the session is non-null inside this branch.
        if (!currentSession?.model.isNullOrEmpty()) {
            selectedModel = currentSession!!.model
        }
    }

    // Sheet/Overlay states
    var showModelSheet by remember { mutableStateOf(false) }
    // Each flag shows its sheet or overlay while it is true. The sheet's or overlay's dismiss
    // callback sets it back to false.
    var showAttachmentSheet by remember { mutableStateOf(false) }
    var showVoiceOverlay by remember { mutableStateOf(false) }

    // Staged attachment for vision models (sent as an image, not as prompt text).
    var attachedBitmap by remember { mutableStateOf<android.graphics.Bitmap?>(null) }
    // Every staging path sets both this value and attachedBitmap, and send and remove clear both
    // together. The bitmap is only a preview for the input bar. Only this string is sent.
    var attachedBase64 by remember { mutableStateOf<String?>(null) }  // pre-encoded at attach time

    // Gallery / file picker — vision path: stage the image as base64
    val galleryLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        contract = androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            // A failure to open or read the image is shown in a toast; an image that does not
            // decode is skipped. The previous attachment then stays as it was.
            try {
                // When no stream or image can be decoded, bitmap is null and nothing is staged.
                val inputStream = context.contentResolver.openInputStream(it)
                val bitmap = android.graphics.BitmapFactory.decodeStream(inputStream)
                inputStream?.close()
                if (bitmap != null) {
                    attachedBitmap = bitmap
                    // Pre-encode now so Send is instant
                    val baos = java.io.ByteArrayOutputStream()
                    // JPEG at quality 80 drops any alpha channel. NO_WRAP yields one line with no
                    // newlines, and each 3 bytes become 4 characters, so 300 KB of JPEG becomes
                    // about 400 KB of text.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, baos)
                    attachedBase64 = android.util.Base64.encodeToString(
                        baos.toByteArray(), android.util.Base64.NO_WRAP)
                }
            } catch (e: Exception) {
                // Exceptions from opening or reading the URI, for example a permission failure,
                // land here. The earlier attachment is kept.
                android.widget.Toast.makeText(context, "Unable to attach image: ${e.localizedMessage}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Camera launcher — vision path
    val cameraLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        contract = androidx.activity.result.contract.ActivityResultContracts.TakePicturePreview()
    ) { bitmap ->
        bitmap?.let {
            // TakePicturePreview delivers a small in-memory bitmap, or null when the user cancels.
            // On cancel the earlier attachment stays.
            attachedBitmap = it
            // Pre-encode now so Send is instant
            val baos = java.io.ByteArrayOutputStream()
            // The same JPEG quality and base64 encoding are used as for gallery images, so both
            // reach sendMessage in one form.
            it.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, baos)
            attachedBase64 = android.util.Base64.encodeToString(
                baos.toByteArray(), android.util.Base64.NO_WRAP)
        }
    }

    // Document / file picker — text is extracted and injected into the prompt,
    // images / PDF first pages are staged as vision attachments.
    val fileLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        contract = androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            // This outer try covers every branch below, so any failure while opening, rendering or
            // reading ends in one toast.
            try {
                // "Document" remains the name when the query fails, returns no rows or has no
                // display-name column.
                var fileName = "Document"
                // An unknown type becomes "", so the PDF test below can still match by file
                // extension, and otherwise the file is read as text.
                val mimeType = context.contentResolver.getType(it) ?: ""
                try {
                    // Failures while looking up the name are swallowed on purpose, so that a
                    // missing name never blocks the attachment itself.
                    context.contentResolver.query(it, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                            // getColumnIndex returns -1 for a missing column, and this check
                            // prevents reading that index.
                            if (nameIndex >= 0) {
                                fileName = cursor.getString(nameIndex)
                            }
                        }
                    }
                } catch (_: Exception) {}

                when {
                    // Branch order matters. A file typed image/png but named x.pdf is staged as an
                    // image, while report.pdf typed application/octet-stream reaches the PDF
                    // branch by its name.
                    mimeType.startsWith("image/") -> {
                        // This branch matches the gallery path but shows no success toast.
                        val inputStream = context.contentResolver.openInputStream(it)
                        val bitmap = android.graphics.BitmapFactory.decodeStream(inputStream)
                        inputStream?.close()
                        if (bitmap != null) {
                            attachedBitmap = bitmap
                            // Pre-encode now so Send is instant
                            val baos = java.io.ByteArrayOutputStream()
                            // The quality is 80, the same as photos, while rendered PDF pages use
                            // 85.
                            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, baos)
                            attachedBase64 = android.util.Base64.encodeToString(
                                baos.toByteArray(), android.util.Base64.NO_WRAP)
                        }
                    }
                    // Either test alone is enough. The extension check ignores case, so "SCAN.PDF"
                    // also matches.
                    mimeType == "application/pdf" || fileName.endsWith(".pdf", ignoreCase = true) -> {
                        // Stage a rendered first page as a vision attachment —
                        // the model can "read" the PDF visually instead of via
                        // text extraction. (PdfRenderer needs a seekable file,
                        // so go through openFileDescriptor, not the raw stream.)
                        context.contentResolver.openFileDescriptor(it, "r")?.use { pfd ->
                            // use closes the renderer, and its page, even on zero pages or a throw.
                            android.graphics.pdf.PdfRenderer(pfd).use { renderer ->
                                if (renderer.pageCount > 0) {
                                    // Only page 0 is ever opened; it is closed before its renderer.
                                    renderer.openPage(0).use { page ->
                                        val bitmap = android.graphics.Bitmap.createBitmap(
                                            page.width * 2,
                                            page.height * 2,
                                            android.graphics.Bitmap.Config.ARGB_8888
                                        )
                                        // The page is drawn at twice its size. A 612 by 792 page
                                        // becomes 1224 by 1584 pixels, which at 4 bytes per pixel
                                        // is about 7.8 MB before compression.
                                        val canvas = android.graphics.Canvas(bitmap)
                                        // A new ARGB bitmap starts transparent, and rendering only
                                        // paints the page's content. The white fill gives blank
                                        // areas a solid background before the JPEG encoding, which
                                        // has no alpha.
                                        canvas.drawColor(android.graphics.Color.WHITE)
                                        // A null clip and a null transform make the page scale to
                                        // fill the whole bitmap.
                                        page.render(bitmap, null, null, android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                                        attachedBitmap = bitmap
                                        val baos = java.io.ByteArrayOutputStream()
                                        // JPEG quality 85 is used here, which is higher than for
                                        // photos.
                                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, baos)
                                        attachedBase64 = android.util.Base64.encodeToString(
                                            baos.toByteArray(), android.util.Base64.NO_WRAP)
                                        // This toast appears only when a page was actually
                                        // rendered. A PDF with zero pages stages nothing and shows
                                        // no message.
                                        android.widget.Toast.makeText(
                                            context,
                                            "PDF '$fileName' page 1 attached for visual analysis",
                                            android.widget.Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Plain text / document formats: inject extracted text into the prompt
                        val inputStream = context.contentResolver.openInputStream(it) ?: return@let
                        // At most 8001 characters are read as UTF-8 text, one past the cap below,
                        // so a large file is never loaded whole and a longer one is still marked
                        // as truncated.
                        val extractedText = inputStream.bufferedReader().use { reader ->
                            generateSequence { reader.read().takeIf { c -> c >= 0 }?.toChar() }.take(8001).joinToString("")
                        }

                        // Empty or whitespace-only content leaves the prompt untouched and shows
                        // no toast.
                        if (extractedText.isNotBlank()) {
                            // A 12,000-character file is read as 8,001 characters, which is above
                            // 8,000, so the first 8,000 are kept plus the marker. A file of
                            // exactly 8,000 gets no marker.
                            val truncatedText = if (extractedText.length > 8000) {
                                extractedText.take(8000) + "\n...[truncated]"
                            } else {
                                extractedText
                            }
                            // The text goes into the editable prompt, not straight to the model,
                            // so it is sent only when the user presses Send. An empty prompt gets
                            // a full "Analyze" template, and existing text gets the document
                            // appended in a labelled code block.
                            inputPrompt = if (inputPrompt.isBlank()) {
                                "Analyze this document ($fileName):\n\n```\n$truncatedText\n```"
                            } else {
                                "$inputPrompt\n\n[Attached Document: $fileName]\n```\n$truncatedText\n```"
                            }
                            // The toast fires only after text was actually added to the prompt.
                            android.widget.Toast.makeText(context, "Document text attached", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                // This also catches exceptions that PdfRenderer raises on damaged files. Whatever
                // was already staged is kept.
                android.widget.Toast.makeText(context, "Unable to attach file: ${e.localizedMessage}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    // With no current session this is an empty list, which selects the empty-state view below.
    val messages = currentSession?.messages ?: emptyList()
    // One streaming message anywhere in the list is enough to switch the input bar into its stop
    // mode.
    val isCurrentStreaming = messages.any { it.isStreaming }

    // Scroll-to-bottom FAB: show when user is 2+ items away from the latest message
    val showScrollToBottom by remember(messages) {
        // Keyed on the list instance, so the threshold is rebuilt when messages change, while
        // scrolling is tracked through listState inside derivedStateOf.
        derivedStateOf {
            // Index 0 is the top spacer. With 10 messages the threshold is 8, so the button shows
            // while the first visible index is 7 or less. With 2 or fewer messages the threshold
            // is 0 and the button never shows.
            listState.firstVisibleItemIndex < (messages.size - 2).coerceAtLeast(0)
        }
    }

    // Auto-scroll logic on message stream
    LaunchedEffect(
        messages.size,
        messages.lastOrNull()?.text?.length,
        messages.lastOrNull()?.reasoningText?.length
    ) {
        // The keys include the lengths of the last message's text and reasoning, so each streamed
        // chunk restarts this effect and cancels any scroll still running. It scrolls even when
        // the user has scrolled up.
        if (messages.isNotEmpty()) {
            // Index 0 is the top spacer, so the last message sits at index messages.size.
            listState.animateScrollToItem(messages.size)
        }
    }

    // Wrap UI in drawer navigation
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            NotLiveDrawer(
                viewModel = viewModel,
                activeId = activeChatId,
                onChatSelect = { id ->
                    activeChatId = id
                    coroutineScope.launch { drawerState.close() }
                },
                onNewChat = {
                    val newId = viewModel.createNewChat("New Chat", selectedModel)
                    activeChatId = newId
                    coroutineScope.launch { drawerState.close() }
                },
                onSettingsClick = {
                    coroutineScope.launch { drawerState.close() }
                    onNavigateToSettings()
                },
                onArchivesClick = {
                    coroutineScope.launch { drawerState.close() }
                    onNavigateToChatList()
                },
                onMemoryClick = {
                    coroutineScope.launch { drawerState.close() }
                    onNavigateToMemorySettings()
                }
            )
        }
    ) {
        // Main Base Container Background Mesh
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.backgroundMesh)
        ) {
            // The top bar and input bar keep their own height, and the weighted box between them
            // takes the rest. Overlays are declared after this Column inside the outer Box, so
            // they draw on top.
            Column(modifier = Modifier.fillMaxSize()) {

                // ── TOP BAR ───────────────────────────────────────────────
                NotLiveTopBar(
                    currentModel = selectedModel,
                    onMenuClick = { coroutineScope.launch { drawerState.open() } },
                    onModelClick = { showModelSheet = true },
                    onNewChatClick = {
                        val newId = viewModel.createNewChat("New Chat", selectedModel)
                        activeChatId = newId
                    },
                    onChatListClick = onNavigateToChatList,
                    onCallClick = { showVoiceOverlay = true }
                )

                // ── CHAT MESSAGES LIST VIEW ───────────────────────────────
                // Wrapped in a Box so the scroll-to-bottom FAB can float over the list
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // A session with no messages and having no session at all both show the
                    // suggestion screen.
                    if (messages.isEmpty()) {
                        NotLiveEmptyState(
                            onSuggestionClick = { quickText ->
                                if (activeChatId.isEmpty()) {
                                    // A suggestion tapped before any chat exists creates one with
                                    // the selected model, and its id is stored before the message
                                    // is sent to it.
                                    activeChatId = viewModel.createNewChat(model = selectedModel)
                                }
                                viewModel.sendMessage(activeChatId, quickText, selectedModel)
                            },
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        LazyColumn(
                            state = listState,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 16.dp),
                        ) {
                            // This leading spacer shifts every message index up by one, which is
                            // why scroll targets use messages.size for the last message.
                            item { Spacer(modifier = Modifier.height(16.dp)) }
                            // Message ids serve as stable keys. LazyColumn rejects duplicate keys,
                            // so ids must be unique within a session.
                            items(messages, key = { it.id }) { msg ->
                                ChatMessageItem(
                                    msg = msg,
                                    viewModel = viewModel,
                                    chatId = activeChatId,
                                    model = selectedModel,
                                    lastUserQuery = inputPrompt
                                )
                            }
                            // The trailing spacer sits at index messages.size + 1, so scrolling to
                            // messages.size leaves it just below the view.
                            item { Spacer(modifier = Modifier.height(16.dp)) }
                        }

                        // Floating scroll-to-bottom button
                        if (showScrollToBottom) {
                            // The button floats over the list at its bottom centre and exists only
                            // while the derived flag is true.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(bottom = 12.dp)
                                    .shadow(4.dp, CircleShape)
                                    .clip(CircleShape)
                                    .background(colors.surfaceElevated)
                                    .border(1.dp, colors.brandGreen.copy(alpha = 0.5f), CircleShape)
                                    .clickable {
                                        // The launch is needed because animateScrollToItem
                                        // suspends and a click handler cannot.
                                        coroutineScope.launch {
                                            // Uses the message count captured when this lambda was
                                            // last composed. The top spacer puts the last message
                                            // at index messages.size.
                                            listState.animateScrollToItem(messages.size)
                                        }
                                    }
                                    .padding(horizontal = 14.dp, vertical = 7.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Icon(
                                        imageVector = Icons.Rounded.ArrowDownward,
                                        contentDescription = "Scroll to bottom",
                                        modifier = Modifier.size(15.dp),
                                        tint = colors.brandGreen
                                    )
                                    Spacer(Modifier.width(6.dp))
                                    // The label uses the theme's primary text color, while the
                                    // arrow uses the brand green tint, matching the border.
                                    Text(
                                        text = "Scroll to bottom",
                                        color = colors.textPrimary,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = segoeUiFontFamily
                                    )
                                }
                            }
                        }
                    }
                }

                // ── ACTIVE INPUT BOWL & CHAT HELPER CONTROLS ─────────────
                NotLiveInputBar(
                    inputText = inputPrompt,
                    onInputTextChange = { inputPrompt = it },
                    onSendClick = {
                        val textTrim = inputPrompt.trim()
                        if (textTrim.isNotEmpty() || attachedBase64 != null) {
                            // Sending with no chat creates one first, so the message never goes to
                            // an empty id.
                            if (activeChatId.isEmpty()) {
                                activeChatId = viewModel.createNewChat(model = selectedModel)
                            }
                            // An image sent with no text gets a default instruction. Text that is
                            // only whitespace counts as empty here.
                            val sendText = textTrim.ifEmpty { "Describe and analyze this image" }
                            // The encoded image is captured before the state is cleared on the
                            // next lines. Otherwise null would be sent.
                            val imageB64 = attachedBase64
                            // The prompt and the attachment are cleared before sending, so the
                            // input bar is empty and ready as soon as Send is pressed.
                            inputPrompt = ""
                            attachedBitmap = null
                            attachedBase64 = null
                            // imageBase64 is null for text-only messages.
                            viewModel.sendMessage(activeChatId, sendText, selectedModel, imageBase64 = imageB64)
                        }
                    },
                    onAttachClick = { showAttachmentSheet = true },
                    onVoiceClick = { showVoiceOverlay = true },
                    isStreaming = isCurrentStreaming,
                    onStopClick = { viewModel.stopStreaming(activeChatId) },
                    attachedBitmap = attachedBitmap,
                    onRemoveImage = { attachedBitmap = null; attachedBase64 = null },
                    onAttachDocClick = { fileLauncher.launch("*/*") },
                )
            }

            // ── BOTTOM DRAWER / FULLSCREEN OVERLAYS ──────────────────────
            if (showVoiceOverlay) {
                // The overlay gets the current chat id, which may still be "" when no chat exists
                // yet.
                NotLiveVoiceOverlay(
                    modelName = selectedModel,
                    chatId = activeChatId,
                    viewModel = viewModel,
                    onClose = { showVoiceOverlay = false }
                )
            }

            // The sheet stays open until its dismiss callback clears the flag, and picking a model
            // does not close it here.
            if (showModelSheet) {
                // The new model takes effect locally at once, so a chat created later by Send or
                // New Chat uses it.
                ModelSelectorSheet(
                    currentModel = selectedModel,
                    onModelSelected = {
                        selectedModel = it
                        if (activeChatId.isNotEmpty()) {
                            // Saving the model to the session makes the session's model change,
                            // and the sync effect above then sets the same value again. Without a
                            // chat, nothing is saved.
                            viewModel.updateSessionModel(activeChatId, it)
                        }
                    },
                    onDismiss = { showModelSheet = false }
                )
            }

            if (showAttachmentSheet) {
                // Actions are matched by exact label. Any other string does nothing, and the sheet
                // closes only through onDismiss.
                AttachmentBottomSheet(
                    onActionSelect = { action ->
                        when (action) {
                            "Photos" -> galleryLauncher.launch("image/*")
                            "Files" -> fileLauncher.launch("*/*")
                            "Camera" -> cameraLauncher.launch(null)
                        }
                    },
                    onDismiss = { showAttachmentSheet = false }
                )
            }
        }
    }
}
