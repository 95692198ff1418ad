/*
 * Shows the chat home screen: a drawer, a search field, a date-grouped session list (or a starter
 * panel when there are no sessions) and a bottom input pill that starts a new chat. Typed text and
 * an optional image, PDF page or text file are held in remembered state until handleStartChat
 * folds them into one prompt, creates a chat through the view model, sends the message, clears
 * that state and navigates to the new chat. Session rows come from groupSessionsByDate and are
 * drawn by ChatSessionItem, whose long-press panel sends rename and delete through dialogs owned
 * by the screen, and archive and pin straight to the view model. Vertical drags over the list or
 * the empty area show or hide an archived-chats shortcut, and a call button creates a fresh chat
 * and opens a voice overlay for it.
 */
package com.bridatec.ai.ui.screens.chat

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.DriveFileRenameOutline
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.rounded.Archive
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.AttachFile
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Photo
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.data.model.MessageSender
import com.bridatec.ai.navigation.Screen
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.components.GlassTextField
import com.bridatec.ai.ui.components.NotLiveAppLogo
import com.bridatec.ai.ui.components.assistant.NotLiveDrawer
import com.bridatec.ai.ui.components.assistant.NotLiveVoiceOverlay
import com.bridatec.ai.ui.theme.GlassGradients
import com.bridatec.ai.ui.theme.NotLiveColors
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily
import kotlinx.coroutines.launch

/**
 * onNavigateToChat receives a chat id, while onNavigate receives a route string such as
 * Screen.Settings.route.
 */
@Composable
fun ChatListScreen(
    viewModel: ChatViewModel,
    onNavigateToChat: (String) -> Unit,
    onNavigate: (String) -> Unit,
) {
    // Theme colors are read here and passed down to ChatSessionItem; ActionCardButton reads the
    // theme on its own.
    val colors = NotLiveTheme.colors
    // Each collected flow recomposes the screen when it emits. sessions decides between the
    // starter panel and the grouped list, and archivedSessions is used only for its count in the
    // archived shortcut.
    val sessions by viewModel.activeSessions.collectAsState()
    val archivedSessions by viewModel.archivedSessions.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    // The drawer starts closed. The menu button opens it and every drawer callback closes it, both
    // through scope, because open and close are suspend calls.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Coroutines from this scope are cancelled when the screen leaves composition; here the scope
    // only drives drawer animations.
    val scope = rememberCoroutineScope()

    // Holds the session whose rename dialog is open, or null when no dialog is shown. The dialog
    // takes the id to rename from this session.
    var showRenameDialog by remember { mutableStateOf<ChatSession?>(null) }
    // Edited title for the rename dialog. It is filled with the session's current title just
    // before the dialog opens, so the field never starts with a stale value.
    var renameTitleInput by remember { mutableStateOf("") }
    // Holds the session awaiting delete confirmation, or null when no delete dialog is shown.
    var showDeleteDialog by remember { mutableStateOf<ChatSession?>(null) }
    // Text of the input pill. The text field, the starter cards and handleStartChat all share it,
    // and handleStartChat clears it after sending.
    var inputPrompt by remember { mutableStateOf("") }
    // Whether the archived-chats shortcut is shown. Only vertical drags over the list or the empty
    // panel change it; no button does.
    var showArchived by remember { mutableStateOf(false) }

    // Voice Call State
    var showVoiceCall by remember { mutableStateOf(false) }
    // Id of the chat created for the current voice call. It is empty while no overlay is shown and
    // is reset to empty when the overlay closes.
    var voiceCallChatId by remember { mutableStateOf("") }

    // Multimodal attach states
    val context = androidx.compose.ui.platform.LocalContext.current
    // Preview bitmap of an attached image or rendered PDF page. A non-null value also counts as an
    // attachment for canSend and for handleStartChat.
    var attachedBitmap by remember { mutableStateOf<android.graphics.Bitmap?>(null) }
    // Base64 JPEG sent with the message. It is always set together with attachedBitmap, and it
    // alone decides which model id the new chat gets.
    var attachedBase64 by remember { mutableStateOf<String?>(null) }
    // Display name of a file picked through the document button. It stays set even when no text or
    // image could be extracted from the file.
    var attachedDocName by remember { mutableStateOf<String?>(null) }
    // Extracted text of a plain document, at most 8001 characters. It is null for images, for PDFs
    // and for blank or unreadable files.
    var attachedDocText by remember { mutableStateOf<String?>(null) }

    // Opens the system picker for any image type; a cancelled pick gives a null uri and changes
    // nothing. A picked image replaces any earlier bitmap and base64, but a document name already
    // attached stays in place.
    val imageLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri: android.net.Uri? ->
        uri?.let {
            // A failure while reading or encoding is shown in a toast, and nothing is attached.
            // The bitmap is used for the preview and the base64 JPEG for sending.
            try {
                val inputStream = context.contentResolver.openInputStream(it)
                // Decodes the whole image. A null result, for data that is not a decodable image,
                // leaves the earlier attachment untouched and shows no message.
                val bitmap = android.graphics.BitmapFactory.decodeStream(inputStream)
                inputStream?.close()
                if (bitmap != null) {
                    attachedBitmap = bitmap
                    val byteArrayOutputStream = java.io.ByteArrayOutputStream()
                    // The bitmap is always re-encoded at quality 80, so the sent bytes are JPEG
                    // whatever format the source file had.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
                    // NO_WRAP keeps the base64 on a single line, without the line breaks the
                    // default flags insert.
                    attachedBase64 = android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.NO_WRAP)
                }
            } catch (e: Exception) {
                android.widget.Toast.makeText(context, "Unable to attach image: ${e.localizedMessage}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Opens the picker for any file and branches on the MIME type the provider reports: images are
    // attached as images, PDFs as their first page rendered to an image, and everything else is
    // read as text.
    val docLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri: android.net.Uri? ->
        uri?.let {
            try {
                // A failed name lookup falls back to the default name
                val fileName = try {
                    var name = "Document"
                    // Asks the content provider for the file's columns. A null cursor, an empty
                    // cursor or a missing DISPLAY_NAME column all keep the "Document" fallback.
                    context.contentResolver.query(it, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                            // getColumnIndex returns -1 when the provider lacks the column, so
                            // this check keeps the cursor from being read at an invalid index.
                            if (nameIndex >= 0) name = cursor.getString(nameIndex)
                        }
                    }
                    name
                } catch (e: Exception) {
                    "Document"
                }
                // The name is stored before the content is read, so it stays set even when the
                // content below fails or is blank. The name alone is enough to enable sending.
                // The previous file's text is dropped so it is not sent under this name.
                attachedDocName = fileName
                attachedDocText = null

                // A provider that reports no type gives an empty string. That matches neither the
                // image prefix nor the PDF type, so such a file is routed by a ".pdf" extension or
                // else read as text.
                val mimeType = context.contentResolver.getType(it) ?: ""
                // For example, "image/png" takes this branch, while "application/pdf" and
                // "text/plain" go on to the checks below.
                if (mimeType.startsWith("image/")) {
                    // Treat as Image
                    val inputStream = context.contentResolver.openInputStream(it)
                    // This branch sets the bitmap and base64 but no text, and it shows no toast. A
                    // failed decode leaves only the name attached, so sending then gives the
                    // prompt "Analyze document: <name>" with no image.
                    val bitmap = android.graphics.BitmapFactory.decodeStream(inputStream)
                    inputStream?.close()
                    if (bitmap != null) {
                        attachedBitmap = bitmap
                        val byteArrayOutputStream = java.io.ByteArrayOutputStream()
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
                        attachedBase64 = android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.NO_WRAP)
                    }
                } else if (mimeType == "application/pdf" || fileName.endsWith(".pdf", ignoreCase = true)) {
                    // Render the first page of the PDF to a bitmap
                    val parcelFileDescriptor = context.contentResolver.openFileDescriptor(it, "r")
                    // use closes the descriptor, the renderer and its page even when rendering
                    // throws or the PDF has no pages.
                    parcelFileDescriptor?.use { pfd ->
                        android.graphics.pdf.PdfRenderer(pfd).use { renderer ->
                            if (renderer.pageCount > 0) {
                                // Only the first page is rendered; later pages never reach the
                                // prompt.
                                renderer.openPage(0).use { page ->
                                    val bitmap = android.graphics.Bitmap.createBitmap(page.width * 2, page.height * 2, android.graphics.Bitmap.Config.ARGB_8888)
                                    // The bitmap is twice the page size in each dimension.
                                    // page.width and page.height are in points, so an A4 page of
                                    // 595 by 842 points becomes a 1190 by 1684 bitmap, four times
                                    // the pixels of a 1x render.
                                    val canvas = android.graphics.Canvas(bitmap)
                                    // JPEG has no alpha channel, so the page is painted white
                                    // first and the render draws the content over it. Without this
                                    // fill, transparent areas would not come out as white paper
                                    // once compressed.
                                    canvas.drawColor(android.graphics.Color.WHITE)
                                    // With null clip and transform, the page is scaled to fill the
                                    // whole bitmap.
                                    page.render(bitmap, null, null, android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                                    // The PDF path fills bitmap and base64 but leaves
                                    // attachedDocText null. handleStartChat therefore sends the
                                    // page image, with an "Analyze document" prompt unless the
                                    // user typed one.
                                    attachedBitmap = bitmap
                                    val byteArrayOutputStream = java.io.ByteArrayOutputStream()
                                    // Quality 85 here, compared with 80 for images picked through
                                    // either image path.
                                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream)
                                    attachedBase64 = android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.NO_WRAP)
                                    
                                    // This toast appears only after a page was rendered. A PDF
                                    // with no pages keeps just its name and shows nothing.
                                    android.widget.Toast.makeText(context, "PDF '$fileName' page 1 attached", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                } else {
                    // Treat as Text File
                    // At most 8001 characters are read, one past the cap applied on sending, so a
                    // large file is never loaded whole and a longer one is still marked truncated.
                    val textContent = context.contentResolver.openInputStream(it)?.bufferedReader()?.use { reader ->
                        generateSequence { reader.read().takeIf { c -> c >= 0 }?.toChar() }.take(8001).joinToString("")
                    }
                    // Empty or blank content attaches no text and shows no toast. The name set
                    // above stays, so the chip still appears with no text behind it.
                    if (!textContent.isNullOrBlank()) {
                        attachedDocText = textContent
                        android.widget.Toast.makeText(context, "Document '$fileName' attached", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Any failure after the name was stored, such as a renderer that cannot open the
                // file, still leaves attachedDocName set, so the chip stays visible along with
                // this toast.
                android.widget.Toast.makeText(context, "Unable to read document: ${e.localizedMessage}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Detect scroll values manually and toggle archived section dynamically
    val nestedScrollConnection = remember {
        // Watches scrolls of the session list without consuming them. A positive available.y means
        // the finger moves down toward the top of the list; a negative one means it moves up.
        object : androidx.compose.ui.input.nestedscroll.NestedScrollConnection {
            override fun onPreScroll(available: androidx.compose.ui.geometry.Offset, source: androidx.compose.ui.input.nestedscroll.NestedScrollSource): androidx.compose.ui.geometry.Offset {
                // The 10-pixel dead zone ignores small jitter, and any delta between -10 and 10
                // leaves showArchived as it was. For example, a 25 px downward drag shows the
                // shortcut and a 25 px upward drag hides it.
                if (available.y > 10f) {
                    showArchived = true
                } else if (available.y < -10f) {
                    showArchived = false
                }
                // Returning Offset.Zero leaves the whole delta for the list, so the list scrolls
                // exactly as it would without this connection.
                return androidx.compose.ui.geometry.Offset.Zero
            }
        }
    }

    // The drawer wraps the whole screen, so it slides over both the list and the input pill.
    ModalNavigationDrawer(
        drawerContent = {
            NotLiveDrawer(
                viewModel,
                "",
                { id ->
                    scope.launch { drawerState.close() }
                    // Closing is launched and not awaited, so navigation starts while the drawer
                    // is still animating shut.
                    onNavigateToChat(id)
                },
                {
                    scope.launch { drawerState.close() }
                    // Creates a chat with the view model's default arguments and opens it at once,
                    // without sending any message.
                    val newId = viewModel.createNewChat()
                    onNavigateToChat(newId)
                },
                {
                    scope.launch { drawerState.close() }
                    onNavigate(Screen.Settings.route)
                },
                {
                    scope.launch { drawerState.close() }
                    // The archived list is reachable both from here and from the drag-revealed
                    // shortcut.
                    onNavigate(Screen.ArchivedChats.route)
                },
                {
                    scope.launch { drawerState.close() }
                    onNavigate(Screen.MemorySettings.route)
                }
            )
        },
        drawerState = drawerState
    ) {
        // The Box stacks the main column with the dialogs and the voice overlay. Those are
        // declared after the column, so they draw on top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(GlassGradients.backgroundMesh)
        ) {
            // statusBarsPadding keeps the top row below the status bar. The bottom insets are
            // handled by the input column further down.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
            ) {
                // A local function, so it reads the current state values on each call. Both the
                // send button and the keyboard's Send action call it.
                fun handleStartChat() {
                    var prompt = inputPrompt.trim()
                    // The same condition as canSend: text, an image or a document name must be
                    // present, or the call does nothing.
                    if (prompt.isNotBlank() || attachedBitmap != null || attachedDocName != null) {
                        if (prompt.isBlank()) {
                            // Default prompt when only attachments exist. With a document name it
                            // is, for example, "Analyze document: report.pdf"; otherwise it is
                            // "Analyze this image". A name takes priority, so a PDF page still
                            // gets the document prompt.
                            prompt = if (attachedDocName != null) "Analyze document: $attachedDocName" else "Analyze this image"
                        }
                        // Capitalizes only the first character: "explain this" becomes "Explain
                        // this", while text starting with a digit or a symbol is left as it is.
                        prompt = prompt.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                        if (!attachedDocText.isNullOrBlank()) {
                            // Example: 8001 read characters are cut to 8000, followed by the
                            // truncation marker on a new line; a 500-character file is included
                            // whole.
                            val preview = if (attachedDocText!!.length > 8000) {
                                attachedDocText!!.take(8000) + "\n...[truncated]"
                            } else {
                                attachedDocText!!
                            }
                            // Appends the document below the prompt in a fenced block headed by
                            // its name, e.g. "Summarize", a blank line, "[Attached Document:
                            // notes.txt]", then the text between fence lines.
                            prompt = prompt + "\n\n[Attached Document: " + (attachedDocName ?: "Document") + "]\n```\n" + preview + "\n```"
                        }
                        // The title comes from the start of the combined prompt, so appended
                        // document text rarely shows in it. Example: "Explain quantum computing in
                        // simple terms with everyday analogies" is longer than 28 characters and
                        // becomes "Explain quantum computing in...".
                        val title = if (prompt.length > 28) prompt.take(28) + "..." else prompt
                        val capitalizedTitle = title.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                        // The model id depends only on attachedBase64. A chat with an image or PDF
                        // page gets one id; a text-only or plain-document chat gets the other,
                        // which is the same id used for voice calls.
                        val newChatId = viewModel.createNewChat(
                            capitalizedTitle,
                            if (attachedBase64 != null) "nvidia/nemotron-3.5-super-vl-120b-a12b" else "nvidia/nemotron-3.5-bolt-e4b"
                        )
                        // The message is sent with the values read before the clearing below, so
                        // the order of these statements matters.
                        viewModel.sendMessage(newChatId, prompt, imageBase64 = attachedBase64)
                        // Clears the input and every attachment, so the pill starts empty the next
                        // time it is used.
                        inputPrompt = ""
                        attachedBitmap = null
                        attachedBase64 = null
                        attachedDocName = null
                        attachedDocText = null
                        // Navigation comes last, after the chat exists and the message has been
                        // handed to the view model.
                        onNavigateToChat(newChatId)
                    }
                }

                // Top controls row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Left group: the drawer button, the logo and the title. The right group holds
                    // the call and settings buttons.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(
                            onClick = { scope.launch { drawerState.open() } },
                            modifier = Modifier.size(36.dp)
                        ) {
                            Icon(Icons.Rounded.Menu, "Menu", tint = colors.textSecondary, modifier = Modifier.size(18.dp))
                        }
                        Spacer(modifier = Modifier.width(6.dp))
                        NotLiveAppLogo(modifier = Modifier, size = 36.dp, false)
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = "All Chats",
                            color = colors.textPrimary,
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each press creates a new chat titled "Voice Call" before the overlay
                        // opens, so the overlay always has a chat id to work with.
                        IconButton(
                            onClick = {
                                val newId = viewModel.createNewChat("Voice Call", "nvidia/nemotron-3.5-bolt-e4b")
                                voiceCallChatId = newId
                                showVoiceCall = true
                            },
                            modifier = Modifier.size(38.dp)
                        ) {
                            Icon(Icons.Rounded.Call, "Voice", tint = colors.cyanGlow, modifier = Modifier.size(18.dp))
                        }

                        // Settings is reachable both here and from the drawer.
                        IconButton(
                            onClick = { onNavigate(Screen.Settings.route) },
                            modifier = Modifier.size(38.dp)
                        ) {
                            Icon(Icons.Rounded.Settings, "Settings", tint = colors.textPrimary, modifier = Modifier.size(18.dp))
                        }
                    }
                }

                // Search edits go straight to the view model; this screen does no filtering of
                // sessions itself.
                Box(modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp)) {
                    GlassTextField(
                        searchQuery,
                        viewModel::onSearchQueryChanged,
                        placeholder = "Search messages & concepts...",
                        leadingIcon = Icons.Rounded.Search
                    )
                }

                // Expands and fades in when showArchived turns true, and takes no space while
                // hidden.
                AnimatedVisibility(
                    visible = showArchived,
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut()
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The label shows the live archived count, for example "Archived (3)".
                        ActionCardButton(
                            Icons.Rounded.Archive,
                            "Archived (${archivedSessions.size})",
                            colors.textSecondary
                        ) { onNavigate(Screen.ArchivedChats.route) }
                    }
                }
                Spacer(modifier = Modifier.height(6.dp))

                // Central workspace home if sessions are empty, else session groups list
                if (sessions.isEmpty()) {
                    // weight(1f) gives the panel all the height left above the input pill.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .pointerInput(Unit) {
                                // The empty panel has no scrolling list for the nested-scroll
                                // connection to watch, so raw drag gestures toggle showArchived
                                // using the same 10-pixel thresholds.
                                detectVerticalDragGestures { _, dragAmount ->
                                    if (dragAmount > 10f) {
                                        showArchived = true
                                    } else if (dragAmount < -10f) {
                                        showArchived = false
                                    }
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            NotLiveAppLogo(modifier = Modifier, size = 52.dp, false)
                            Spacer(modifier = Modifier.height(14.dp))
                            Text(
                                text = "What can I help with today?",
                                color = colors.textPrimary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = segoeUiFontFamily
                            )
                            Spacer(modifier = Modifier.height(6.dp))
                            Text(
                                text = "Choose a starter prompt or type your query below",
                                color = colors.textTertiary,
                                fontSize = 13.sp,
                                fontFamily = segoeUiFontFamily
                            )

                            Spacer(modifier = Modifier.height(20.dp))

                            // Starter Prompts
                            val starters = listOf(
                                Triple("💡", "Explain quantum computing", "in simple terms with everyday analogies"),
                                Triple("💻", "Debug code or algorithm", "find logic bottlenecks and clean fixes"),
                                Triple("📝", "Draft an executive email", "concise, formal, and persuasive"),
                                Triple("🚀", "Brainstorm startup ideas", "AI-native tools and workflow automation")
                            )

                            Column(
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Each card is built from an emoji, a title and a one-line
                                // description.
                                for ((icon, title, desc) in starters) {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(16.dp))
                                            .background(colors.surfaceElevated)
                                            .border(1.dp, colors.borderSubtle, RoundedCornerShape(16.dp))
                                            .clickable {
                                                // Tapping a card only fills the input with the title
                                                // and description, e.g. "Draft an executive email
                                                // concise, formal, and persuasive"; the user still
                                                // has to press send.
                                                inputPrompt = "$title $desc"
                                            }
                                            .padding(horizontal = 14.dp, vertical = 11.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(icon, fontSize = 20.sp)
                                        Spacer(modifier = Modifier.width(12.dp))
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(title, color = colors.textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = segoeUiFontFamily)
                                            Text(desc, color = colors.textTertiary, fontSize = 11.5.sp, fontFamily = segoeUiFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Sessions list
                    val grouped = remember(sessions) { groupSessionsByDate(sessions) }

                    // grouped is recomputed only when sessions changes, and it uses the clock at
                    // that recomposition for its day boundaries.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 20.dp)
                            .nestedScroll(nestedScrollConnection),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        for (group in grouped) {
                            // Header keys use the group title, which is unique because
                            // groupSessionsByDate adds each title at most once.
                            item(key = "header_${group.title}") {
                                Text(
                                    text = group.title,
                                    color = colors.textSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(vertical = 12.dp)
                                )
                            }

                            // Keyed by session id so rows keep their action-panel state when the
                            // list changes. Ids must be unique across all groups.
                            items(group.sessions, key = { it.id }) { session ->
                                ChatSessionItem(
                                    session = session,
                                    colors = colors,
                                    onClick = { onNavigateToChat(session.id) },
                                    onDelete = { showDeleteDialog = session },
                                    onArchive = { viewModel.archiveChat(session.id) },
                                    onRename = {
                                        renameTitleInput = session.title
                                        showRenameDialog = session
                                    },
                                    onTogglePin = { viewModel.togglePin(session.id) }
                                )
                            }
                        }
                    }
                }

                // Attachment previews and input pill
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .imePadding()
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                ) {
                    // Attached previews above pill
                    if (attachedBitmap != null || attachedDocName != null) {
                        // Shown when there is a bitmap or a document name. The image preview takes
                        // priority over the document chip.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if (attachedBitmap != null) {
                                Box(
                                    modifier = Modifier
                                        .size(52.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(colors.surfaceElevated)
                                        .border(1.dp, colors.borderSubtle, RoundedCornerShape(12.dp))
                                ) {
                                    // Cropped to fill the 52 dp square, so wide or tall images
                                    // lose their edges in the preview only; the sent JPEG is
                                    // unchanged.
                                    Image(
                                        bitmap = attachedBitmap!!.asImageBitmap(),
                                        contentDescription = "Image Attachment",
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop
                                    )
                                    // Removing the image clears bitmap and base64 only. Any
                                    // document name stays, so for a PDF the chip with its name
                                    // appears instead, and sending then goes ahead without the
                                    // page.
                                    Box(
                                        modifier = Modifier
                                            .size(18.dp)
                                            .align(Alignment.TopEnd)
                                            .clip(CircleShape)
                                            .background(Color.Black.copy(alpha = 0.7f))
                                            .clickable { attachedBitmap = null; attachedBase64 = null },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(Icons.Rounded.Close, "Remove", modifier = Modifier.size(12.dp), tint = Color.White)
                                    }
                                }
                            }

                            // The chip is hidden while a bitmap exists, so an image picked through
                            // either button hides the document name even though the name is still
                            // sent.
                            if (attachedDocName != null && attachedBitmap == null) {
                                Row(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(colors.surfaceElevated)
                                        .border(1.dp, colors.borderSubtle, RoundedCornerShape(12.dp))
                                        .padding(horizontal = 10.dp, vertical = 6.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(Icons.Rounded.Description, null, modifier = Modifier.size(18.dp), tint = colors.cyanGlow)
                                    Spacer(modifier = Modifier.width(6.dp))
                                    // take(20) cuts the name before the ellipsis applies, so
                                    // "quarterly_report_final.pdf" shows as
                                    // "quarterly_report_fin".
                                    Text(
                                        attachedDocName!!.take(20),
                                        color = colors.textPrimary,
                                        fontSize = 12.sp,
                                        fontFamily = segoeUiFontFamily,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                    Spacer(modifier = Modifier.width(6.dp))
                                    // Clears the name and text, but not an image attached at the
                                    // same time.
                                    Box(
                                        modifier = Modifier
                                            .size(16.dp)
                                            .clip(CircleShape)
                                            .background(colors.surface)
                                            .clickable { attachedDocName = null; attachedDocText = null },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(Icons.Rounded.Close, "Remove", modifier = Modifier.size(10.dp), tint = colors.textSecondary)
                                    }
                                }
                            }
                        }
                    }

                    // Pill
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(26.dp))
                            .background(colors.surfaceElevated)
                            .border(1.dp, colors.borderSubtle, RoundedCornerShape(26.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This button only offers image types. Its icon is highlighted whenever a
                        // bitmap is attached, including a rendered PDF page.
                        IconButton(
                            onClick = { imageLauncher.launch("image/*") },
                            modifier = Modifier.size(36.dp)
                        ) {
                            Icon(
                                Icons.Rounded.Photo,
                                "Image",
                                tint = if (attachedBitmap != null) colors.cyanGlow else colors.textSecondary,
                                modifier = Modifier.size(15.dp)
                            )
                        }

                        IconButton(
                            onClick = { docLauncher.launch("*/*") },
                            modifier = Modifier.size(36.dp)
                        ) {
                            Icon(
                                Icons.Rounded.AttachFile,
                                "Document",
                                tint = if (attachedDocName != null) colors.cyanGlow else colors.textSecondary,
                                modifier = Modifier.size(15.dp)
                            )
                        }

                        Spacer(modifier = Modifier.width(4.dp))

                        BasicTextField(
                            value = inputPrompt,
                            onValueChange = { newText ->
                                // First letter should be capital on first word
                                inputPrompt = if (newText.length == 1) {
                                    // Capitalizes only when the field holds exactly one character,
                                    // so typing "h" into an empty field gives "H". Longer pasted
                                    // text is kept as it is, and handleStartChat capitalizes the
                                    // first letter anyway.
                                    newText.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                                } else {
                                    newText
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 4.dp, vertical = 8.dp),
                            textStyle = androidx.compose.ui.text.TextStyle(
                                color = colors.textPrimary,
                                fontSize = 15.sp,
                                fontFamily = segoeUiFontFamily
                            ),
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                capitalization = androidx.compose.ui.text.input.KeyboardCapitalization.Sentences,
                                imeAction = androidx.compose.ui.text.input.ImeAction.Send
                            ),
                            keyboardActions = androidx.compose.foundation.text.KeyboardActions(
                                onSend = { handleStartChat() }
                            ),
                            maxLines = 4,
                            cursorBrush = SolidColor(colors.cyanGlow),
                            decorationBox = { innerTextField ->
                                Box(contentAlignment = Alignment.CenterStart) {
                                    // The placeholder is drawn under the inner field only while
                                    // the input is empty, and its wording changes once an
                                    // attachment is present.
                                    if (inputPrompt.isEmpty()) {
                                        Text(
                                            text = if (attachedBitmap != null || attachedDocName != null) "Ask about the attachment..." else "Ask anything...",
                                            color = colors.textTertiary,
                                            fontSize = 15.sp
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )

                        Spacer(modifier = Modifier.width(6.dp))

                        // Mirrors the guard in handleStartChat, so the button is enabled exactly
                        // when a send would do something.
                        val canSend = inputPrompt.isNotBlank() || attachedBitmap != null || attachedDocName != null
                        // clickable(enabled = canSend) ignores taps while nothing can be sent, and
                        // the fill, border and tint colors show the same state.
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .clip(CircleShape)
                                .background(if (canSend) colors.brandGreen else colors.surface)
                                .border(1.dp, if (canSend) colors.brandGreen else colors.borderSubtle, CircleShape)
                                .clickable(enabled = canSend) { handleStartChat() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Rounded.ArrowUpward,
                                "Send",
                                tint = if (canSend) Color.White else colors.textTertiary,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                }
            }

            // Rename Dialog
            showRenameDialog?.let { session ->
                AlertDialog(
                    onDismissRequest = { showRenameDialog = null },
                    title = {
                        Text("Rename Chat", color = colors.textPrimary)
                    },
                    text = {
                        androidx.compose.material3.OutlinedTextField(
                            value = renameTitleInput,
                            onValueChange = { renameTitleInput = it },
                            label = { Text("Title") },
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = colors.textPrimary,
                                unfocusedTextColor = colors.textPrimary
                            )
                        )
                    },
                    confirmButton = {
                        androidx.compose.material3.TextButton(onClick = {
                            viewModel.renameChat(session.id, renameTitleInput)
                            showRenameDialog = null
                        }) {
                            // Save passes the edited title to renameChat exactly as typed, then
                            // closes the dialog. Cancel and outside taps close it without changes.
                            Text("Save", color = colors.cyanGlow)
                        }
                    },
                    dismissButton = {
                        androidx.compose.material3.TextButton(onClick = { showRenameDialog = null }) {
                            Text("Cancel", color = colors.textSecondary)
                        }
                    },
                    containerColor = colors.dialogBackground
                )
            }

            // Delete Dialog
            showDeleteDialog?.let { session ->
                AlertDialog(
                    onDismissRequest = { showDeleteDialog = null },
                    title = {
                        Text("Delete Chat?", color = colors.textPrimary)
                    },
                    text = {
                        Text("This will permanently delete \"${session.title}\".", color = colors.textSecondary, fontSize = 13.sp)
                    },
                    confirmButton = {
                        androidx.compose.material3.TextButton(onClick = {
                            viewModel.deleteChat(session.id)
                            showDeleteDialog = null
                        }) {
                            // deleteChat runs only from this confirm button; the row's delete
                            // action just opens this dialog.
                            Text("Delete", color = colors.crimsonDanger)
                        }
                    },
                    dismissButton = {
                        androidx.compose.material3.TextButton(onClick = { showDeleteDialog = null }) {
                            Text("Cancel", color = colors.textSecondary)
                        }
                    },
                    containerColor = colors.dialogBackground
                )
            }

            // Voice call overlay
            if (showVoiceCall) {
                // Composed last in the Box, the overlay draws over the whole screen. onClose only
                // resets the two call state values here.
                NotLiveVoiceOverlay(
                    modelName = "nvidia/nemotron-3.5-bolt-e4b",
                    chatId = voiceCallChatId,
                    viewModel = viewModel,
                    onClose = {
                        showVoiceCall = false
                        voiceCallChatId = ""
                    }
                )
            }
        }
    }
}

/**
 * Each helper below only reads or writes the value of the state holder it is given, with no checks
 * and no other effects.
 */
private fun readSessions(sessions: State<List<ChatSession>>): List<ChatSession> =
    sessions.value

internal fun readArchivedSessions(archivedSessions: State<List<ChatSession>>): List<ChatSession> =
    archivedSessions.value

private fun readSearchQuery(searchQuery: State<String>): String =
    searchQuery.value

private fun readRenameDialog(showRenameDialog: MutableState<ChatSession?>): ChatSession? =
    showRenameDialog.value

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

/**
 * A session row that swaps in place between a summary and an action panel. The revealed flag lives
 * in remember, so it belongs to this composition slot, and the list's id keys keep it with the
 * same session when rows move.
 */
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
                // remember(onClick) rebuilds this lambda when a new onClick arrives.
                // isActionsRevealed is the same state object across recompositions, so the lambda
                // always sees its current value.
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
        // Switches between the two layouts with a fade and scale: 200 ms in and 160 ms out, both
        // growing from or shrinking to 94 percent.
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
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = session.title,
                            color = colors.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        // The pin icon is always drawn; only its tint tells pinned sessions from
                        // unpinned ones.
                        Icon(
                            imageVector = if (session.isPinned) Icons.Default.PushPin else Icons.Default.PushPin,
                            contentDescription = "Pinned",
                            tint = if (session.isPinned) colors.cyanGlow else colors.textTertiary.copy(alpha = 0.40f),
                            modifier = Modifier.size(13.dp)
                        )
                    }
                    // The preview shows the last user message, cut to 72 characters before the
                    // one-line ellipsis. A session with no user message shows the fallback text.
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
                    // Every action closes the panel before its callback, so the card is back in
                    // its summary form when a dialog opens or the list changes.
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

                    // Pinned sessions get the outlined icon, a highlighted tint and the unpin
                    // label; unpinned ones get the filled icon and the pin label.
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
                        // Archiving may remove this row from the active list, and the panel is
                        // already closed by then.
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
                        // onDelete only opens the screen's confirmation dialog; nothing is deleted
                        // here.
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
    // clip comes before clickable so the ripple stays inside the rounded shape, and padding comes
    // after it so the padded area is clickable too.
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
            // contentDescription is null because the label below already names the action.
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = iconColor)
        }
        Text(label, color = labelColor, fontSize = 11.sp)
    }
}

/**
 * A small tinted icon button with a label, used for the archived shortcut. The circle fills with
 * the tint at 12 percent alpha and borders it at 25 percent, while the label always uses
 * textPrimary.
 */
@Composable
private fun ActionCardButton(
    icon: ImageVector,
    label: String,
    tint: Color,
    onClick: () -> Unit,
) {
    val colors = NotLiveTheme.colors
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(tint.copy(alpha = 0.12f))
                .border(1.dp, tint.copy(alpha = 0.25f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The label doubles as the content description.
            Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(18.dp), tint = tint)
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = label,
            color = colors.textPrimary,
            fontSize = 11.sp,
            fontFamily = segoeUiFontFamily,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** Splits sessions into a pinned group and date buckets based on their last update time. */
private fun groupSessionsByDate(sessions: List<ChatSession>): List<DateGroup> {
    // An empty input returns no groups at all.
    if (sessions.isEmpty()) return emptyList()
    // Pinned sessions always go to the Pinned group, whatever their update time. Both filters keep
    // the input order within each group.
    val pinned = sessions.filter { it.isPinned }
    val unpinned = sessions.filter { !it.isPinned }
    val nowMs = System.currentTimeMillis()
    val oneDay = 86_400_000L
    // Rounds the current time down to a multiple of one day, which is midnight UTC because epoch
    // time starts there. Example: with nowMs = 1,000,000,000,000, nowMs % oneDay is 6,400,000, so
    // todayStart is 999,993,600,000.
    val todayStart = nowMs - (nowMs % oneDay)
    val yesterdayStart = todayStart - oneDay
    // Six days back, so Today, Yesterday and "Previous 7 Days" together cover seven calendar days:
    // today, yesterday and the five days before that.
    val sevenDaysStart = todayStart - 6 * oneDay

    val today = mutableListOf<ChatSession>()
    val yesterday = mutableListOf<ChatSession>()
    val prev7 = mutableListOf<ChatSession>()
    val older = mutableListOf<ChatSession>()

    for (s in unpinned) {
        // Checks run from the newest bucket to the oldest, so each session lands in the first
        // bucket whose start it reaches. A timestamp in the future counts as Today; anything
        // before sevenDaysStart counts as Older.
        when {
            s.updatedAt >= todayStart -> today.add(s)
            s.updatedAt >= yesterdayStart -> yesterday.add(s)
            s.updatedAt >= sevenDaysStart -> prev7.add(s)
            else -> older.add(s)
        }
    }

    val groups = mutableListOf<DateGroup>()
    // Groups are added in a fixed order and only when non-empty, so each title appears at most
    // once and empty headers are never shown.
    if (pinned.isNotEmpty()) groups.add(DateGroup("Pinned", pinned))
    if (today.isNotEmpty()) groups.add(DateGroup("Today", today))
    if (yesterday.isNotEmpty()) groups.add(DateGroup("Yesterday", yesterday))
    if (prev7.isNotEmpty()) groups.add(DateGroup("Previous 7 Days", prev7))
    if (older.isNotEmpty()) groups.add(DateGroup("Older", older))
    return groups
}
