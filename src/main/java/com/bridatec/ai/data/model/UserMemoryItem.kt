package com.bridatec.ai.data.model

/**
 * Represents a single memory item of the user.
 */
data class UserMemoryItem(
    val id: String,
    val category: String,
    val key: String,
    val content: String,
    val createdAt: String
)
