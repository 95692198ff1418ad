package com.bridatec.ai.data.model

import java.util.UUID

import kotlin.collections.emptyList

/**
 * Represents a single chat session / conversation thread
 */
data class ChatSession(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val lastMessage: String,
    val updatedAt: Long = System.currentTimeMillis(),
    val isPinned: Boolean = false,
    val isArchived: Boolean = false,
    val model: String = "Not-Live Omni",
    val messages: List<ChatMessage> = emptyList()
)
