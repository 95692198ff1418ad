/*
 * Immutable data that bundles a category, title, description, icon and prompt text.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.ui.graphics.vector.ImageVector

data class StudioIntent(
    val category: String,
    val title: String,
    val description: String,
    val icon: ImageVector,
    val prompt: String
)
