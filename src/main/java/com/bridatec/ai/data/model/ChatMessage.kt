package com.bridatec.ai.data.model

import java.util.UUID

/**
 * Represents a message in the chat
 */
data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val sender: MessageSender,
    val text: String,
    val timestamp: Long = System.currentTimeMillis(),
    val isStreaming: Boolean = false,
    val modelName: String = "nvidia/nemotron-3.5-bolt-e4b",
    val reasoningText: String = "",
    val thoughtDurationMs: Long = 0L,
    val imageBase64: String? = null
)
