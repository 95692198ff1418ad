/*
 * Pairs a heading title with the chat sessions listed under it.
 */
package com.bridatec.ai.ui.screens.chat

import com.bridatec.ai.data.model.ChatSession

data class DateGroup(val title: String, val sessions: List<ChatSession>)
