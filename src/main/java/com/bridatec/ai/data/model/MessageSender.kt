/*
 * Labels who produced a chat message: the user, the AI or the system.
 */
package com.bridatec.ai.data.model

enum class MessageSender {
    USER,
    AI,
    SYSTEM
}
