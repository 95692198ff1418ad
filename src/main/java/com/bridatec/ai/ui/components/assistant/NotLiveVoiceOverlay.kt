/*
 * Runs a full-screen voice call that loops between speech recognition and text-to-speech around
 * one chat session. A final spoken result is passed to ChatViewModel.sendMessage. The composable
 * watches the session's last message, and once an AI reply has finished streaming it speaks that
 * reply with markdown removed. When speaking ends, listening starts again. The SpeechManager flows
 * (listening, speaking, audio level, partial text) drive the orb animation and captions, while
 * local state (mute, permission, status text, last spoken reply id) decides when listening may
 * restart.
 */
package com.bridatec.ai.ui.components.assistant

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MicOff
import androidx.compose.material.icons.rounded.RecordVoiceOver
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.bridatec.ai.data.model.MessageSender
import com.bridatec.ai.data.voice.SpeechManager
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily
import com.bridatec.ai.data.model.ChatSession

/**
 * A blank chatId makes the overlay create its own chat through the view model. A null viewModel
 * means nothing is sent and no reply is ever spoken, so the overlay only listens and shows
 * captions.
 */
@Composable
fun NotLiveVoiceOverlay(
    modelName: String,
    chatId: String = "",
    viewModel: ChatViewModel? = null,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val colors = NotLiveTheme.colors
    // Kept across recompositions so the callbacks and flows below always refer to one recognizer
    // and speaker; it is torn down in the DisposableEffect's onDispose and by the end-call button.
    val speechManager = remember { SpeechManager(context) }

    // Each flow is turned into Compose state, so any change in the manager recomposes the orb,
    // status pill and caption.
    val isListening by speechManager.isListening.collectAsState()
    val isSpeaking by speechManager.isSpeaking.collectAsState()
    val audioLevel by speechManager.audioLevel.collectAsState()
    val partialText by speechManager.partialText.collectAsState()

    // Mute exists only in this composable and is checked before every automatic restart of
    // listening (error callback, end of speaking, orb tap).
    var isMuted by remember { mutableStateOf(false) }
    // Checked once on first composition; afterwards it changes only through the permission
    // launcher result.
    var hasRecordPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    // Shown only when the overlay is not muted, speaking or listening (see statusLabel), so texts
    // such as "Thinking..." appear in the gaps between those states.
    var statusMessage by remember { mutableStateOf("Initializing voice calling...") }
    // Empty until the first reply is spoken; it stops one reply being spoken twice and keeps the
    // end-of-speaking effect from starting listening on first composition.
    var lastSpokenAiMessageId by remember { mutableStateOf("") }

    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasRecordPermission = isGranted
        // Granting starts listening here. The LaunchedEffect keyed on the same flag also re-runs
        // once the flag turns true.
        if (isGranted) {
            speechManager.startListening()
            statusMessage = "Listening... Speak naturally"
        } else {
            statusMessage = "Microphone permission required for voice calls"
        }
    }

    // Runs on first composition and whenever the permission flag changes. After a denial the flag
    // stays false, the key does not change, and the request is not launched again.
    LaunchedEffect(hasRecordPermission) {
        if (hasRecordPermission) {
            speechManager.startListening()
            statusMessage = "Listening... Speak in any language"
        } else {
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    // Keyed on chatId, so createNewChat runs at most once per distinct chatId rather than on every
    // recomposition; with no view model the id stays blank.
    val effectiveChatId = remember(chatId) {
        if (chatId.isNotBlank()) chatId else {
            viewModel?.createNewChat("Voice Call", modelName) ?: ""
        }
    }

    // Keyed on the effective chat id so the callbacks capture the id that messages are sent to;
    // onDispose runs when the overlay leaves composition or that id changes.
    DisposableEffect(effectiveChatId) {
        // Blank results are ignored. The status changes to "Thinking..." even when there is no
        // view model to send to.
        speechManager.setOnSpeechFinalResult { spokenText ->
            if (spokenText.isNotBlank()) {
                statusMessage = "Thinking..."
                if (viewModel != null && effectiveChatId.isNotBlank()) {
                    viewModel.sendMessage(effectiveChatId, spokenText, modelName)
                }
            }
        }

        // Listening restarts after any recognizer error unless the AI is speaking or the user
        // muted. isMuted is read through its state delegate, so the current value is seen, not the
        // one from when the callback was set.
        speechManager.setOnErrorOccurred { _ ->
            if (!speechManager.isSpeaking.value && !isMuted) {
                speechManager.startListening()
            }
        }

        onDispose {
            speechManager.destroy()
        }
    }

    // Without a viewModel the list is empty, so currentSession and lastMessage are null.
    val sessions by viewModel?.activeSessions?.collectAsState() ?: remember { mutableStateOf(emptyList<ChatSession>()) }
    // Null when the session is not (yet) in the active list; then lastMessage is null and nothing
    // is spoken.
    val currentSession = sessions.find { it.id == effectiveChatId }
    val lastMessage = currentSession?.messages?.lastOrNull()

    // Keyed on id, streaming flag and text, so it re-runs as streamed text grows and again when
    // streaming ends. For example, reply "m7" is skipped while isStreaming is true, spoken once
    // when it flips to false, and skipped later because its id is already recorded.
    LaunchedEffect(lastMessage?.id, lastMessage?.isStreaming, lastMessage?.text) {
        if (lastMessage != null &&
            lastMessage.sender == MessageSender.AI &&
            !lastMessage.isStreaming &&
            lastMessage.text.isNotBlank() &&
            lastMessage.id != lastSpokenAiMessageId
        ) {
            // Recorded before speaking so that any re-run of this effect for the same message
            // falls through the id check.
            lastSpokenAiMessageId = lastMessage.id
            statusMessage = "Not-Live AI Speaking..."
            val plainTextToSpeak = MarkdownFormatter.stripMarkdown(lastMessage.text)
            speechManager.speak(plainTextToSpeak)
        }
    }

    // Resumes listening when speaking stops. On first composition isSpeaking is false but no reply
    // has been spoken yet, so this does nothing and the permission effect starts the first listen
    // instead.
    LaunchedEffect(isSpeaking) {
        if (!isSpeaking && hasRecordPermission && !isMuted && lastSpokenAiMessageId.isNotEmpty()) {
            statusMessage = "Listening... Tap orb or speak to reply"
            speechManager.startListening()
        }
    }

    // The pulse swings between 0.94 and 1.08 over 1200 ms each way and reverses, giving the idle
    // and speaking "breathing" effect.
    val infiniteTransition = rememberInfiniteTransition(label = "VoiceWave")
    val scalePulse by infiniteTransition.animateFloat(
        initialValue = 0.94f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "IdlePulse"
    )

    // While listening, the scale follows the mic level: level 0 gives 0.95 and level 0.5 gives
    // 0.95 + 0.225 = 1.175. While speaking, the pulse is enlarged by 1.08, so it runs from about
    // 1.015 to 1.166. Otherwise the bare pulse is used.
    val activeOrbScale = if (isListening) 0.95f + (audioLevel * 0.45f) else if (isSpeaking) scalePulse * 1.08f else scalePulse

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colors.backgroundMesh)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The status dot uses brand green while audio is active in either direction,
                    // and a fixed colour when idle or muted.
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(if (isSpeaking || isListening) colors.brandGreen else Color(0xFFF59E0B))
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "Not-Live AI Voice Call",
                        color = colors.textPrimary,
                        fontSize = 17.sp,
                        fontFamily = segoeUiFontFamily,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    text = "$modelName • Voice Assistant",
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                    fontFamily = segoeUiFontFamily
                )
            }

            // The close button only calls onClose. Unlike end-call it does not destroy the manager
            // itself, so teardown relies on the DisposableEffect's onDispose.
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(colors.surfaceElevated)
                    .border(1.dp, colors.borderSubtle, CircleShape)
                    .clickable { onClose() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Rounded.Close,
                    contentDescription = "Close",
                    modifier = Modifier.size(18.dp),
                    tint = colors.textPrimary
                )
            }
        }

        // The extra 90 dp at the bottom keeps the centred orb and captions clear of the call
        // controls anchored at BottomCenter.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 0.dp)
                .padding(bottom = 90.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The whole 240 dp square around the orb is the tap target, not just the 124 dp inner
            // disc.
            Box(
                modifier = Modifier
                    .size(240.dp)
                    .clickable {
                        // Tapping while the AI speaks interrupts it and switches to listening
                        // unless muted. Tapping while already listening or muted starts nothing.
                        if (isSpeaking) {
                            speechManager.stopSpeaking()
                            if (!isMuted) speechManager.startListening()
                        } else if (!isListening && !isMuted) {
                            speechManager.startListening()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The glow radius is half the canvas's smaller side times the orb scale; on the
                // 240 dp box at scale 1.175 that gives 120 × 1.175 = 141 dp. Alpha is fixed at
                // 0.35 while speaking; otherwise it is 0.15 + level × 0.4, so level 0.5 gives
                // 0.35.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val radiusColor = if (isSpeaking) colors.cyanGlow else colors.brandGreen
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                radiusColor.copy(alpha = if (isSpeaking) 0.35f else 0.15f + audioLevel * 0.4f),
                                Color.Transparent
                            )
                        ),
                        radius = (size.minDimension / 2f) * activeOrbScale
                    )
                }

                // The inner disc's shadow, gradient, border and icon all switch together on
                // isSpeaking, so speaking and listening look distinct.
                Box(
                    modifier = Modifier
                        .size(124.dp)
                        .shadow(
                            elevation = 16.dp,
                            shape = CircleShape,
                            spotColor = if (isSpeaking) colors.cyanGlow else colors.brandGreen
                        )
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                if (isSpeaking) {
                                    listOf(colors.cyanGlow, Color(0xFF0F172A))
                                } else {
                                    listOf(colors.sendButtonBg, Color(0xFF1E293B))
                                }
                            )
                        )
                        .border(
                            width = 2.dp,
                            color = if (isSpeaking) colors.cyanGlow.copy(alpha = 0.8f) else colors.brandGreen.copy(alpha = 0.7f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = if (isSpeaking) Icons.Rounded.RecordVoiceOver else Icons.Rounded.Mic,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = if (isSpeaking) colors.cyanGlow else colors.brandGreen
                    )
                }
            }

            Spacer(modifier = Modifier.height(28.dp))

            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.surfaceElevated.copy(alpha = 0.7f))
                    .border(1.dp, colors.borderSubtle, RoundedCornerShape(14.dp))
                    .padding(horizontal = 14.dp, vertical = 6.dp)
            ) {
                // Precedence is muted, then speaking, then listening, then the stored status
                // message, so muting hides every other state text.
                val statusLabel = when {
                    isMuted -> "Microphone Muted"
                    isSpeaking -> "AI is speaking (Tap orb to interrupt)"
                    isListening -> "Listening... (Talk in English, Hindi, etc.)"
                    else -> statusMessage
                }
                Text(
                    text = statusLabel,
                    color = when {
                        isMuted -> Color(0xFFEF4444)
                        isSpeaking -> colors.cyanGlow
                        else -> colors.textPrimary
                    },
                    fontSize = 13.sp,
                    fontFamily = segoeUiFontFamily,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The caption prefers the live partial transcript in quotes, then the reply being
            // spoken (stripped the same way as the spoken text), then a fixed hint.
            val displayedText = if (partialText.isNotBlank()) {
                "\"$partialText\""
            } else if (isSpeaking && lastMessage != null) {
                MarkdownFormatter.stripMarkdown(lastMessage.text)
            } else {
                "Speak naturally. Not-Live AI is listening."
            }

            // Long replies are cut to four lines with an ellipsis, so the caption never pushes the
            // layout past the control row.
            Text(
                text = displayedText,
                color = colors.textSecondary,
                fontSize = 14.sp,
                fontFamily = segoeUiFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 40.dp, vertical = 32.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The mute toggle stops listening on mute. On unmute it starts listening straight
            // away, without checking whether the AI is speaking.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(colors.surfaceElevated)
                    .border(1.dp, colors.borderSubtle, CircleShape)
                    .clickable {
                        // The flag is flipped first so the branch below acts on the new value.
                        isMuted = !isMuted
                        if (isMuted) {
                            speechManager.stopListening()
                        } else {
                            speechManager.startListening()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = if (isMuted) Icons.Rounded.MicOff else Icons.Rounded.Mic,
                    contentDescription = "Toggle Mute",
                    modifier = Modifier.size(24.dp),
                    tint = if (isMuted) Color(0xFFEF4444) else colors.textPrimary
                )
            }

            Box(
                modifier = Modifier
                    .size(62.dp)
                    .shadow(
                        elevation = 10.dp,
                        shape = CircleShape,
                        spotColor = Color(0x66EF4444)
                    )
                    .clip(CircleShape)
                    .background(Color(0xFFEF4444))
                    .clickable {
                        // The manager is destroyed before the caller is told to close, so
                        // recognition and speech stop at the moment of the tap.
                        speechManager.destroy()
                        onClose()
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Rounded.CallEnd,
                    contentDescription = "End Call",
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
            }
        }
    }
}
