/*
 * Immutable description of one selectable AI model: its identifier, display and short names,
 * description, icon and an optional badge.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.ui.graphics.vector.ImageVector

data class AiModelInfo(
    val id: String,
    val displayName: String,
    val shortName: String,
    val description: String,
    val icon: ImageVector,
    val badge: String = ""
)
