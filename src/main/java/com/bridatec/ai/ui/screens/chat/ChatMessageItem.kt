/*
 * Draws one message in one of two layouts, chosen by sender: a user message returns early after
 * its bubble, and every other sender gets the assistant layout. The assistant text is cut at ```
 * fences into alternating prose and code parts. Prose goes to the markdown formatter and code to
 * the syntax highlighter. Remembered flags drive the collapsible reasoning panel and the report
 * dialog, and the action row appears only once isStreaming is false. Retry goes back to the view
 * model through getSession and sendMessage, while Report sends the message id and text to the
 * backend in a coroutine tied to this item.
 */
package com.bridatec.ai.ui.screens.chat

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.model.ChatMessage
import com.bridatec.ai.data.model.MessageSender
import com.bridatec.ai.data.network.BackendApiClient
import com.bridatec.ai.ui.components.assistant.CodeSyntaxHighlighter
import com.bridatec.ai.ui.components.assistant.MarkdownFormatter
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily
import kotlinx.coroutines.launch

/**
 * The reasons offered in the report dialog, in display order; the first is preselected, and the
 * chosen string itself is sent as the reason.
 */
private val reportReasons = listOf("Harmful or unsafe", "Incorrect", "Offensive", "Other")

/**
 * One chat message. User messages are a right-aligned bubble with the attached image, if any. AI
 * messages show the reasoning panel, the markdown text with highlighted code blocks, and once
 * finished the Copy / Retry / Report actions. Retry resends the session's last user message with
 * [model]; [lastUserQuery] (the caller's draft) is not used.
 */
@Composable
fun ChatMessageItem(
    msg: ChatMessage,
    viewModel: ChatViewModel,
    chatId: String,
    model: String,
    lastUserQuery: String
) {
    val colors = NotLiveTheme.colors
    val context = LocalContext.current

    if (msg.sender == MessageSender.USER) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            horizontalAlignment = Alignment.End
        ) {
            // Keyed on the Base64 string, so decoding reruns only when the attachment changes, not
            // on every recomposition; a null string gives no image.
            val image = remember(msg.imageBase64) {
                msg.imageBase64?.let { b64 ->
                    val bytes = Base64.decode(b64, Base64.DEFAULT)
                    // decodeByteArray returns null for bytes that are not a decodable image, and
                    // the ?. then leaves image null, so nothing is drawn.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
                }
            }
            if (image != null) {
                Image(
                    bitmap = image,
                    contentDescription = "Attached image",
                    modifier = Modifier
                        .padding(bottom = 6.dp)
                        .size(160.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .border(1.dp, colors.borderSubtle, RoundedCornerShape(14.dp))
                )
            }
            // Capped at 300 dp so long text wraps. The corners run topStart, topEnd, bottomEnd,
            // bottomStart, so the 4 dp bottom-end corner is the sharp one, on the sender's side.
            Text(
                text = msg.text,
                color = colors.textPrimary,
                fontSize = 14.5.sp,
                fontFamily = segoeUiFontFamily,
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .clip(RoundedCornerShape(18.dp, 18.dp, 4.dp, 18.dp))
                    .background(colors.userBubble)
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            )
        }
        // Returning here means user messages never create the clipboard, scope or flags below.
        return
    }

    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Starts collapsed; a tap anywhere on the reasoning panel flips it.
    var showReasoning by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        // Blank reasoning hides the whole panel, including the duration line.
        if (msg.reasoningText.isNotBlank()) {
            Column(
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.glassFillSubtle)
                    .border(1.dp, colors.borderSubtle, RoundedCornerShape(12.dp))
                    .clickable { showReasoning = !showReasoning }
                    .padding(horizontal = 10.dp, vertical = 7.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Psychology, contentDescription = null, tint = colors.brandGreen, modifier = Modifier.size(15.dp))
                    Spacer(Modifier.width(6.dp))
                    // Divides milliseconds by 1000. With a whole-number duration this truncates,
                    // so 2900 ms reads "Thought for 2 s" and anything under a second reads 0 s.
                    Text(
                        text = "Thought for ${msg.thoughtDurationMs / 1000} s",
                        color = colors.textSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = segoeUiFontFamily
                    )
                    Icon(
                        imageVector = if (showReasoning) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore,
                        contentDescription = null,
                        tint = colors.textSecondary,
                        modifier = Modifier.size(16.dp)
                    )
                }
                if (showReasoning) {
                    Text(
                        text = msg.reasoningText,
                        color = colors.textTertiary,
                        fontSize = 12.5.sp,
                        fontFamily = segoeUiFontFamily,
                        modifier = Modifier.padding(top = 6.dp)
                    )
                }
            }
        }

        // Text between ``` fences is code (odd parts); the first line of a block names its language
        // and is dropped.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(colors.aiBubbleColor)
                .border(1.dp, colors.aiBubbleBorder, RoundedCornerShape(16.dp)),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Example: "Hi\n```kotlin\nval x = 1\n```\nBye" splits into "Hi\n", "kotlin\nval x =
            // 1\n" and "\nBye". Index 1 becomes the code "val x = 1" and the other two are prose.
            // An unclosed fence, as during streaming, still turns its tail into a code part.
            msg.text.split("```").forEachIndexed { index, part ->
                if (index % 2 == 1) {
                    // A part with no newline, such as the x in "```x```", is kept whole as code;
                    // trimEnd drops the newline before the closing fence.
                    val code = (if ('\n' in part) part.substringAfter('\n') else part).trimEnd()
                    // Horizontal scrolling keeps long code lines unwrapped, and each block gets
                    // its own scroll state.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(colors.codeBlockBackground)
                            .horizontalScroll(rememberScrollState())
                            .padding(12.dp)
                    ) {
                        // The code block is dark in both themes, so it takes the dark palette.
                        Text(
                            text = CodeSyntaxHighlighter.highlight(code, isDark = true),
                            color = colors.codeTextColor,
                            fontSize = 13.sp,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                } else if (part.isNotBlank()) {
                    // Blank parts are skipped, such as the empty text before a message that opens
                    // with a fence; trim('\n') strips only the newlines left around fences and
                    // keeps spaces.
                    Text(
                        text = MarkdownFormatter.format(part.trim('\n'), colors.textPrimary, colors.isDark),
                        color = colors.textPrimary,
                        fontSize = 14.5.sp,
                        lineHeight = 21.sp,
                        fontFamily = segoeUiFontFamily
                    )
                }
            }
        }

        // While streaming, a spinner takes the place of the actions, so Copy, Retry and Report
        // cannot act on a partial reply.
        if (msg.isStreaming) {
            Row(modifier = Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(12.dp), color = colors.brandGreen, strokeWidth = 1.5.dp)
                Spacer(Modifier.width(8.dp))
                Text("Generating...", color = colors.textTertiary, fontSize = 12.sp, fontFamily = segoeUiFontFamily)
            }
        } else {
            Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                MessageAction(Icons.Rounded.ContentCopy, "Copy") {
                    // Copies the raw message text, fences and markdown marks included, not the
                    // formatted display.
                    clipboard.setText(AnnotatedString(msg.text))
                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
                }
                MessageAction(Icons.Rounded.Refresh, "Retry") {
                    // Finds the session's last user message; if the session or such a message is
                    // missing, nothing is sent.
                    val lastUserMsg = viewModel.getSession(chatId)?.messages?.lastOrNull { it.sender == MessageSender.USER }
                    if (lastUserMsg != null) {
                        // The user's attached image, if any, is sent again along with the text.
                        viewModel.sendMessage(chatId, lastUserMsg.text, model, lastUserMsg.imageBase64)
                    }
                }
                MessageAction(Icons.Rounded.Flag, "Report") { showReportDialog = true }
            }
        }
    }

    if (showReportDialog) {
        // Remembered inside the if, so both values are forgotten when the dialog closes; each
        // opening starts again at the first reason with an empty comment.
        var reason by remember { mutableStateOf(reportReasons.first()) }
        var comment by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            title = { Text("Report response", color = colors.textPrimary) },
            text = {
                Column {
                    reportReasons.forEach { option ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { reason = option },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(selected = reason == option, onClick = { reason = option })
                            Text(option, color = colors.textPrimary, fontSize = 14.sp)
                        }
                    }
                    OutlinedTextField(
                        value = comment,
                        onValueChange = { comment = it },
                        label = { Text("Comment (optional)") }
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    showReportDialog = false
                    scope.launch {
                        // The scope comes from rememberCoroutineScope, so this request is
                        // cancelled if the item leaves composition before it finishes.
                        val result = BackendApiClient.reportAiContent(msg.id, msg.text, reason, comment)
                        // Success shows "Report sent"; failure shows the exception's message, or a
                        // fallback when it has none.
                        val message = result.fold({ "Report sent" }, { it.message ?: "Report failed" })
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                }) {
                    Text("Send", color = colors.cyanGlow)
                }
            },
            dismissButton = {
                TextButton(onClick = { showReportDialog = false }) {
                    Text("Cancel", color = colors.textSecondary)
                }
            },
            containerColor = colors.dialogBackground
        )
    }
}

/**
 * Modifier order matters here: size, then clip and clickable, make the whole 30 dp circle the tap
 * target with a round ripple. The 7 dp padding comes last and leaves a 16 dp icon inside.
 */
@Composable
private fun MessageAction(icon: ImageVector, label: String, onClick: () -> Unit) {
    Icon(
        imageVector = icon,
        contentDescription = label,
        tint = NotLiveTheme.colors.textSecondary,
        modifier = Modifier
            .size(30.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .padding(7.dp)
    )
}
